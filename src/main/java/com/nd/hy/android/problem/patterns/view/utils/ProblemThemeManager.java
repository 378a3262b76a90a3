/*
 * Holds the answering page's context weakly, so this static reference does not keep the page
 * alive, and resolves colour attributes from its theme. It returns 0 once that context is gone or
 * when the attribute is not in the theme.
 */
package com.nd.hy.android.problem.patterns.view.utils;

import android.content.Context;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

/**
 * 题目主题: 从当前作答页的主题中读取颜色属性
 */
public class ProblemThemeManager {

    private static WeakReference<Context> sThemeContext = new WeakReference<>(null);

    /**
     * 作答页创建时设置, 之后的颜色属性都从它的主题中读取
     */
    public static void setThemeContext(Context context) {
        sThemeContext = new WeakReference<>(context);
    }

    /**
     * @return 属性对应的颜色, 主题中没有该属性时为 0
     */
    public static int getColorAttribute(int attr) {
        Context context = sThemeContext.get();
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return 0;
        }
        // An attribute that points at a colour resource is loaded from resources; a literal colour
        // in the theme comes back directly in data.
        if (typedValue.resourceId != 0) {
            return context.getResources().getColor(typedValue.resourceId);
        }
        return typedValue.data;
    }
}
