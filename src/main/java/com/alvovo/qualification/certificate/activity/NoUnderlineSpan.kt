/*
 * Click span that does nothing when tapped and draws its text in a fixed green without an
 * underline. FFActivity layers it over each link in rendered HTML.
 */
package com.alvovo.qualification.certificate.activity

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

// 自定义一个无下划线的ClickableSpan实现
internal class NoUnderlineSpan : ClickableSpan() {
    override fun onClick(view: View) {
        // 点击无效果
    }

    override fun updateDrawState(ds: TextPaint) {
        // 不显示下划线
        ds.isUnderlineText = false
        ds.color = Color.parseColor("#00ce88")
    }
}
