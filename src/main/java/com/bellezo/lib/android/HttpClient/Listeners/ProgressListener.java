package com.bellezo.lib.android.HttpClient.Listeners;

/** when data uploading or downloading is in progress these methods
  * raise for user be notify on current state
 **/
public interface ProgressListener {

    /**
     * uploading progress
     *
     * @param done uploaded bytes
     * @param total whole data to upload
     * @param left bytes still to upload
     * @param percent share of total already uploaded
     */
    void onUploadProgress(int done, int total,int left,int percent);

    /**
     * downloading progress, just like uploading
     */
    void onDownloadProgress(int done, int total,int left,int percent);
}
