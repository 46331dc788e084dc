/*
 * A click span for converted links that draws them in a fixed green, without underline, and does
 * nothing when tapped.
 */
package com.alvovo.qualification.certificate.activity

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 替换LinkSpan为不带下划线的链接
 */
class NoUnderlineLinkSpan:ClickableSpan() {

    override fun onClick(view: View) {

    }

    /**
     * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = Color.parseColor("#00ce88")
    }




}
