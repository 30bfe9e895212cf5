/*
 * Shows search suggestions and colors every occurrence of the current keyword. setKeyword stores
 * the keyword. On each bind, matcherSearchTitle escapes the keyword into a literal pattern and
 * adds a color span over each match. Tapping a row passes the row's plain text to onClick.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.core.ui.CommonRecyclerAdapter
import com.jalvanor.home.R
import java.util.regex.Pattern

class HomeSearchMatchAdapter(context: Context) : CommonRecyclerAdapter<String>(context) {
    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_search_match_adapter
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, position: Int) {
        val tvMatch = holder?.get<TextView>(R.id.tv_search_match)
        val match = mList[position]
        // A null or empty keyword shows the suggestion without coloring.
        if (!keyword.isNullOrEmpty()) {
            val resultColor = Color.parseColor("#ee4055")
            tvMatch?.text =matcherSearchTitle(resultColor, match, keyword!!)
        } else {
            tvMatch?.text = match
        }
        holder?.convertView?.setOnClickListener {
            onClick?.let {
                // toString() drops the spans, so the callback receives the plain suggestion text.
                it.invoke(tvMatch?.text.toString())
            }
        }
    }

    var onClick: ((String) -> Unit)? = null

    private var keyword: String? = null

    /**
     * This does not refresh rows that are already bound. The keyword only affects rows bound after
     * this call.
     */
    fun setKeyword(key: String) {
        this.keyword = key
    }

    private fun matcherSearchTitle(
        color: Int, text: String,
        keyword: String
    ): SpannableString {
        val spannableString = SpannableString(text)
        val temp = escapeExprSpecialWord(keyword)
        // Both strings are escaped before the containment test. For example, "a.b" becomes "a\.b",
        // which is found inside the escaped "xa\.by". Matching is case-sensitive.
        if (escapeExprSpecialWord(text).contains(temp) && temp.isNotEmpty()) {
            // Any exception while compiling or matching stops further coloring. Spans already set
            // stay in place.
            try {
                val pattern = Pattern.compile(temp)
                val matcher = pattern.matcher(spannableString)
                // Each match found gets its own span. Keyword "ab" in "abcab" colors the ranges
                // 0–2 and 3–5.
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: Exception) {

            }
        }
        return spannableString
    }

    // Escapes regex metacharacters so the keyword is matched literally
    private fun escapeExprSpecialWord(keyword: String): String {
        var str = keyword
        if (str.isNotEmpty()) {
            // The backslash comes first in this list. If it came later, it would also escape the
            // backslashes added for the other characters.
            val fbsArr = arrayOf("\\", "$", "(", ")", "*", "+", ".", "[", "]",
                "?", "^", "{", "}", "|")
            for (key in fbsArr) {
                if (str.contains(key)) {
                    str = str.replace(key, "\\$key")
                }
            }
        }
        return str
    }

    override fun onDirection(): Int {
        return 0

    }
}
