/*
 * Extends the base response handler so that each progress callback's written and total byte counts
 * go to a GNBinaryAsyncHttpResponseReceiver, which also gets the base class's result callbacks.
 */
package aldaza.com.util;

public class GNBinaryAsyncHttpResponseHandler extends GNAsyncHttpResponseHandler {
    private GNBinaryAsyncHttpResponseReceiver mReceiver;

    public GNBinaryAsyncHttpResponseHandler(GNBinaryAsyncHttpResponseReceiver r, String key) {
        super(r, key);
        mReceiver = r;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if(mReceiver != null) {
            mReceiver.onProgress(bytesWritten, totalSize);
        }
    }
}
