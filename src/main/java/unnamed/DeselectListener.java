/*
 * Declares one callback, onDeselect, taking no arguments and returning nothing.
 */
package unnamed;

public interface DeselectListener
{
    void onDeselect();
}
