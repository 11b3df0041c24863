/*
 * Displays Globals.finalBitmap and, on the share button, sends the file at Globals.savedImagePath
 * through a system chooser.
 */
package sellarel.tarkibsowar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.Globals;

/**
 * Shows the saved picture and shares its file with other apps.
 */
public class SaveShare extends Activity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        ((ImageView)findViewById(R.id.iv_saved)).setImageBitmap(Globals.finalBitmap);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // The file is given as a file: Uri built from the saved path, and the type as JPEG.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Globals.savedImagePath)));
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
