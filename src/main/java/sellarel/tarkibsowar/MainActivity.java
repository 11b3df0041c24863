/*
 * Launcher with a single button whose click asks another app for an image; a successful result is
 * decoded into Globals.selectedBitmap, and only then is EditingActivity started to read it.
 */
package sellarel.tarkibsowar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;

import unnamed.Globals;

/**
 * The launcher: one button picks a photo, which then opens in the editor.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText("Pick a photo");
        pickButton.setOnClickListener(this);
        setContentView(pickButton);
    }

    @Override
    public void onClick(View v)
    {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks return here, so nothing is started.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK)
            return;

        // try-with-resources closes the content stream whether decoding succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData()))
        {
            // EditingActivity reads the photo from here.
            Globals.selectedBitmap = BitmapFactory.decodeStream(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On a read failure the launcher stays open and the editor is not started.
            return;
        }
        startActivity(new Intent(this, EditingActivity.class));
    }
}
