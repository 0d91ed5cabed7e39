package net.ixtano.uninstaller.agent;

import android.content.Context;

/**
 * This class is utility to format file size
 */
public final class FileSizeFormatter {
  /**
   * Return the given file size in a human-friendly form, eg.
   * "512 B", "54.2 KB", "1.25 MB".
   * @param context
   * @param size to be formatted
   * @return A String object
   */
    public static String formatSize(final Context context, final long size) {
        /** Index into the size units: 0 - B; 1 - KB; 2 - MB; 3 - GB; 4 - TB*/
        final int SIZE_CAT_B = 0, SIZE_CAT_K = 1, SIZE_CAT_M = 2, SIZE_CAT_G = 3, SIZE_CAT_T = 4; 
        // SIZE_UNITS is indexed by the SIZE_CAT constants, so both must stay in the same order.
        final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
        String result;
        
        if (size < 0) {
            // A negative size is formatted as its magnitude with a leading minus, for example
            // -2048 gives "-2.0 KB".
            result = "-" + formatSize(context, -size);
        }
        else {
            int sizeCat = SIZE_CAT_B;
            StringBuilder buf = new StringBuilder();
            
            // The thresholds are powers of 1024: 1023 gives "1023 B", while 1024 gives "1.0 KB".
            if (size < 1024L) {
                buf.append(String.valueOf(size));
            }
            else if (size < 1024L * 1024L) {
                sizeCat = SIZE_CAT_K;
                double d = (double) size / 1024L;
                // Decimal places grow with the unit, from one for KB up to four for TB; for
                // example, 1572864 gives "1.50 MB". String.format uses the default locale, so the
                // separator may be a comma.
                buf.append(String.format("%.1f", d));
            }
            else if (size < 1024L * 1024 * 1024L) {
                sizeCat = SIZE_CAT_M;
                double d = (double) size / (1024L*1024);
                buf.append(String.format("%.2f", d));
            }
            else if (size < 1024L * 1024 * 1024 * 1024L) {
                sizeCat = SIZE_CAT_G;
                double d = (double) size / (1024L*1024*1024);
                buf.append(String.format("%.3f", d));
            }
            else {
                sizeCat = SIZE_CAT_T;
                double d = (double) size / (1024L*1024*1024*1024);
                buf.append(String.format("%.4f", d));
            }
            
            buf.append(' ').append(SIZE_UNITS[sizeCat]);
            result = buf.toString();
        }
        
        return result;
    }
}
