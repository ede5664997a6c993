/*
 * Saves a remote HTML page into a local folder and downloads the images it links. download streams
 * the page line by line through rewriteImageLinks. That method sends the first http link on each
 * line that has an <img> tag with usemap to downloadFile, then replaces the link with its bare
 * file name. failed starts true and becomes false only when some image bytes were written, so a
 * page with no such images still reports failure.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class HTMLResourceDownloader {
    public ArrayList resources;
    private String url;
    private String localDir;
    private String fileName;
    private boolean failed = true;
    boolean wroteData;

    public HTMLResourceDownloader(String url, String localDir, String fileName) {
        this.wroteData = false;
        this.url = url;
        this.localDir = localDir;
        this.fileName = fileName;
        this.resources = new ArrayList();
    }

    private String rewriteImageLinks(String line) {
        String newline;
        if (!line.contains("<img") || !line.contains("usemap")) {
            newline = line;
        } else {
            int pos = line.indexOf("http");
            // A link with no closing double quote on its line is left as it is.
            if (pos != -1 && line.indexOf('\"', pos) != -1) {
                int i;
                // Scans to the closing double quote.
                for (i = pos; line.charAt(i) != '\"'; i++) {
                }
                String sub = line.substring(pos, i);
                downloadFile(sub, this.localDir + "/" + toLocal(sub));
                line = line.replace(sub, toLocal(sub));
            }
            newline = line;
        }
        return newline;
    }

    /**
     * Copies the URL byte by byte into localFile; wroteData turns true on the first byte, and an
     * IOException sets failed, after which the page keeps being processed.
     */
    private void downloadFile(String link, String localFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(link);
            URLConnection urlc = url.openConnection();
            bis = new BufferedInputStream(urlc.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(localFile));
            while (true) {
                int i = bis.read();
                if (i == -1) {
                    break;
                }
                bos.write(i);
                this.wroteData = true;
            }
            bos.flush();
        } catch (IOException ioe) {
            this.failed = true;
            ioe.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static String toLocal(String remoteFile) {
        // This keeps the final path segment as the local file name, so two images with
        // the same name overwrite each other.
        return remoteFile.substring(remoteFile.lastIndexOf('/') + 1);
    }

    // Clears the local folder, saves the page with its image links made local and downloads those images.
    public final void download() {
        File dir = new File(this.localDir);
        dir.mkdirs();
        PrintWriter writer = null;
        BufferedReader reader = null;
        try {
            // Every file already in localDir is deleted first, so files from an earlier page do
            // not remain; a subfolder that is not empty cannot be deleted and stays.
            if (dir.isDirectory()) {
                String[] files = dir.list();
                for (int i = 0; i < files.length; i++) {
                    new File(dir, files[i]).delete();
                }
            }
            writer = new PrintWriter(new FileWriter(this.localDir + "/" + this.fileName));
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            // The page file already exists, so a non-200 response leaves it empty and marks the
            // download as failed.
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    writer.println(rewriteImageLinks(line));
                }
            } else {
                this.failed = true;
                reader = null;
            }
            // Success rests only on wroteData, so a single image that wrote data clears earlier
            // failures from other images.
            if (this.wroteData) {
                this.failed = false;
            }
        } catch (Exception e) {
            this.failed = true;
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    public final boolean isFailed() {
        return this.failed;
    }
}
