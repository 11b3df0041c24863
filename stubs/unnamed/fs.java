// Stand-in: the app's activities extend a shrunk library activity that no registry here serves.
package unnamed;

import android.app.Activity;

public class fs extends Activity
{}
