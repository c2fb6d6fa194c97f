/*
 * Stand-in for PdfViewPager (es.voghdev.pdfviewpager), which no registry serves: downloads a file
 * to a path and reports to its Listener.
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
