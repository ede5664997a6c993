/*
 * Runnable that opens the splash screen with the chosen language. When external storage is
 * mounted, it first downloads the welcome page and starts the screen only if the download
 * succeeded, passing the saved file path and a cached flag. Otherwise it starts the screen with
 * the language alone.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

final class WelcomeLauncher implements Runnable {
    final int language;

    WelcomeLauncher(int lang) {
        this.language = lang;
    }

    @Override
    public final void run() {
        // Any other storage state than mounted goes to the branch with no download.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(SUtils.getContext(), SplashScreenActivity.class);
        intent.putExtra("language", this.language);
        if (hasSDCard) {
            // From API 8 (FROYO) on, the folder is the app's external files directory plus
            // /welcome; older devices use the download cache directory instead.
            String welcomeFilePath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? SUtils.getContext().getExternalFilesDir(null) : Environment.getDownloadCacheDirectory()).append("/welcome").toString();
            HTMLResourceDownloader resourceDownloader = new HTMLResourceDownloader(SplashScreenActivity.welcomeUrl, welcomeFilePath, "welcome.html");
            resourceDownloader.download();
            if (!resourceDownloader.isFailed()) {
                intent.putExtra("filePath", welcomeFilePath + "/welcome.html");
                intent.putExtra("wasCached", true);
                SUtils.getContext().startActivity(intent);
                return;
            }
            // A failed download returns here without starting any activity.
            return;
        }
        SUtils.getContext().startActivity(intent);
    }
}
