// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): exact decimal
// arithmetic for hours.
package com.nd.hy.e.train.certification.data.utils;

import java.math.BigDecimal;

public class DoubleDataUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
