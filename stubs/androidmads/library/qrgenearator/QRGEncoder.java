// Stand-in for the QR generator library (not served): only what the app calls. The QR encoding is
// done by zxing core; getBitmap() draws the code in colorBlack on colorWhite.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRGEncoder {

    private static final String TEXT_TYPE = "TEXT_TYPE";

    private final String data;
    private final int dimension;
    private int colorBlack = Color.BLACK;
    private int colorWhite = Color.WHITE;

    /** type: only "TEXT_TYPE" (data encoded as it is); bundle carries data of other types and is not read. */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        if (!TEXT_TYPE.equals(type)) {
            throw new IllegalArgumentException("Unsupported QR content type: " + type);
        }
        this.data = data;
        this.dimension = dimension;
    }

    public int getColorBlack() {
        return colorBlack;
    }

    public void setColorBlack(int colorBlack) {
        this.colorBlack = colorBlack;
    }

    public int getColorWhite() {
        return colorWhite;
    }

    public void setColorWhite(int colorWhite) {
        this.colorWhite = colorWhite;
    }

    /** The QR code of the data, dimension pixels square. */
    public Bitmap getBitmap() throws WriterException {
        if (data == null || data.isEmpty()) {
            throw new WriterException("No data to encode");
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
