/*
 * A card that recommends one feature and, when its confirm button is tapped, opens MainActivity
 * with a mode extra chosen from the card's mode. Each constructor inflates view_feature_card,
 * binds the title, subtitle, detail, confirm and logo views, and wires the confirm click. On a
 * click, btnClickListener runs first. Only if it returns true does the action stored in
 * CARDVIEW_RECOMMENDLIST_MAP_Click for the current mode run. Setting mode to -1 hides the card.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R as AppR
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity
import com.pelrivik.android.base.R

import java.util.LinkedHashMap

/**
 * Card recommending a feature; the confirm button opens it in [MainActivity].
 */
class FeatureCardView : FrameLayout {
    private var tvTitle: TextView
    private var tvSubtitle: TextView
    private var tvDetail: TextView
    private var tvConfirm: TextView
    private var ivLog: ImageView
    /**
     * Only -1 changes visibility, so setting another value later does not show a card that was
     * hidden. A mode with no map entry, for example 1, makes the confirm button do nothing.
     */
    var mode: Int = -1
        set(value) {
            if (value == -1) {
                visibility = View.GONE
            }
            field = value
        }
    /**
     * Checked before every confirm click; returning false blocks the navigation. The default
     * returns true, so every tap goes through.
     */
    var btnClickListener: () -> Boolean = { true }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_feature_card, this)
        tvTitle = findViewById(R.id.tv_title)!!
        tvSubtitle = findViewById(AppR.id.tv_subtitle)!!
        tvDetail = findViewById(AppR.id.tv_detail)!!
        tvConfirm = findViewById(AppR.id.tv_confirm)!!
        ivLog = findViewById(AppR.id.iv_logo)!!
        tvConfirm.setOnClickListener {
            if (btnClickListener()) {
                CARDVIEW_RECOMMENDLIST_MAP_Click[mode]?.invoke()
            }
        }
        resetRecommendlistMap()
    }

    /**
     * Does the same setup as the one-argument constructor; this one is used when the view is
     * inflated from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_feature_card, this)
        tvTitle = findViewById(R.id.tv_title)!!
        tvSubtitle = findViewById(AppR.id.tv_subtitle)!!
        tvDetail = findViewById(AppR.id.tv_detail)!!
        tvConfirm = findViewById(AppR.id.tv_confirm)!!
        ivLog = findViewById(AppR.id.iv_logo)!!
        tvConfirm.setOnClickListener {
            if (btnClickListener()) {
                CARDVIEW_RECOMMENDLIST_MAP_Click[mode]?.invoke()
            }
        }
        resetRecommendlistMap()
    }

    /**
     * Each constructor replaces this with a fresh empty map.
     */
    var recommendlistMap = LinkedHashMap<Int, Boolean>()

    private fun resetRecommendlistMap() {
        recommendlistMap = LinkedHashMap()
    }

    /**
     * Card mode -> action opening [MainActivity] with the matching "intent_param_mode".
     */
    val CARDVIEW_RECOMMENDLIST_MAP_Click = sortedMapOf<Int, () -> Unit>(
        0
        to {
            // The card mode and the extra sent differ for most entries. For example, mode 0 sends
            // 4, mode 7 sends 3, mode 9 sends 7 and mode 10 sends 6. Only modes 2 and 8 send their
            // own value.
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 4)
            })

        },

        2
        to {
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 2)
            })
        },

        7
        to {
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 3)
            })
        },

        8
        to {
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 8)
            })
        },

        9
        to {
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 7)
            })
        },

        10
        to {
            context.startActivity(Intent(this@FeatureCardView.context,
                MainActivity::class.java).apply {
                putExtra("intent_param_mode", 6)
            })
        }
    )

}
