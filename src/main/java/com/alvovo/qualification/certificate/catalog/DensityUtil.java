package com.alvovo.qualification.certificate.catalog;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 尺寸换算与价格计算。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * a / b rounded half-up to scale decimals, as plain text: divide(365, 365.0, 2) gives "1.00".
     */
    public static String divide(double a, double b, int scale) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
