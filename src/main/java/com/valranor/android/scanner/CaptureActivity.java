package com.valranor.android.scanner;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.valranor.zxing.activity.MipcaActivityCapture;

/**
 * The QR scanner that the "me" tab's scan button starts: the tree's scanner screen
 * (MipcaActivityCapture), handing the text of a scanned user code on to ScanCodeResultActivity.
 */
public class CaptureActivity extends MipcaActivityCapture {

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        Intent intent = new Intent(this, ScanCodeResultActivity.class);
        intent.putExtra("result", result.getText());
        startActivity(intent);
        finish();
    }
}
