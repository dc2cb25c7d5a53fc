// Stand-in for PDFTron's Print: hands the document's PDF bytes to Android's PrintManager, whose
// print dialog and services do the rest. printContent and isRtl have no use here.
package com.pdftron.pdf;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends the stored bytes to Android's print system as they are: layout sets no page count and
 * always reports the content as changed, and each write sends the whole file and reports all
 * pages, whichever pages were asked for.
 */
public class Print {
    public static void startPrintJob(Context context, String jobName, PDFDoc doc, int printContent, boolean isRtl) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, new PdfBytesAdapter(doc.getBytes()), null);
    }

    private static class PdfBytesAdapter extends PrintDocumentAdapter {
        private final byte[] bytes;

        PdfBytesAdapter(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("document.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                CancellationSignal cancellationSignal, WriteResultCallback callback) {
            try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                out.write(bytes);
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
                return;
            }
            callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
        }
    }
}
