/*
 * Draws a page's title bar from the p_title_bar_view layout and routes its clicks to one ITitleBar
 * owner. The constructor inflates the layout, keeps each child view in a field and wires listeners
 * that read the owner field at click time, so setTitleBar may be called at any point and a null
 * owner makes clicks do nothing. The setters change text, colour, icons and which right control
 * shows, and setVisibility reports real visibility changes to the owner.
 */
package com.pelrivik.android.base.coustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivik.android.base.R;

/**
 * The title bar the base activity and fragment draw above each page: a back button with the sub-page
 * title beside it, a centred page title, and a right button shown either as an icon or as text.
 * Clicks go to the ITitleBar owner set with setTitleBar.
 */
public class PTitleBarView extends LinearLayout {

    private ImageView backView;
    private TextView subTitleView;
    private TextView titleView;
    private LinearLayout rightParentView;
    private ImageView rightBtn;
    private TextView rightText;
    /**
     * Receiver of every click and visibility callback; it stays null until setTitleBar, and each
     * listener checks it before calling.
     */
    private ITitleBar titleBar;

    public PTitleBarView(Context context) {
        this(context, null);
    }

    public PTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below find them and must run after this line.
        LayoutInflater.from(context).inflate(R.layout.p_title_bar_view, this, true);
        backView = findViewById(R.id.p_title_bar_back);
        subTitleView = findViewById(R.id.p_title_bar_sub_title);
        titleView = findViewById(R.id.p_title_bar_title);
        rightParentView = findViewById(R.id.p_title_bar_right_parent);
        rightBtn = findViewById(R.id.p_title_bar_right_btn);
        rightText = findViewById(R.id.p_title_bar_right_text);
        backView.setOnClickListener(v -> {
            if (titleBar != null) {
                titleBar.onTitleBarBackClick();
            }
        });
        // Tapping the sub-page title acts like the back button.
        subTitleView.setOnClickListener(v -> {
            if (titleBar != null) {
                titleBar.onTitleBarBackClick();
            }
        });
        titleView.setOnClickListener(v -> {
            if (titleBar != null) {
                titleBar.onTitleBarCenterClick();
            }
        });
        // The icon and the text form of the right button both report onTitleBarRightClick, so the
        // owner cannot tell which one was tapped.
        rightBtn.setOnClickListener(v -> {
            if (titleBar != null) {
                titleBar.onTitleBarRightClick();
            }
        });
        rightText.setOnClickListener(v -> {
            if (titleBar != null) {
                titleBar.onTitleBarRightClick();
            }
        });
    }

    public void setTitleBar(ITitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before the super call, since getVisibility returns the new value afterwards.
        // Only a real change calls back, and INVISIBLE and GONE both report false; setting GONE
        // twice calls back once.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && titleBar != null) {
            titleBar.onTitleBarVisibilityChanged(visibility == VISIBLE);
        }
    }

    public void setGone() {
        setVisibility(GONE);
    }

    public void setPageTitle(String title) {
        titleView.setText(title);
    }

    public void setSubPageTitle(String title) {
        subTitleView.setText(title);
    }

    public void setSubPageTitle(int titleRes) {
        subTitleView.setText(titleRes);
    }

    /**
     * Despite its name, this colours the page title and the right text as well as the sub-page
     * title.
     */
    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
        titleView.setTextColor(color);
        rightText.setTextColor(color);
    }

    public void setSubPageTitleSize(int sp) {
        // The size is in sp, so it follows the user's font scale.
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * -1 keeps the current icon.
     */
    public void setPageLeftBackDrawable(Context context, int drawableRes) {
        if (drawableRes != -1) {
            backView.setImageDrawable(context.getResources().getDrawable(drawableRes));
        }
    }

    /**
     * Shows the right button as an icon, or as text when iconRes is -1; -1 for both hides it.
     */
    public void setPageRightBtn(Context context, int iconRes, int textRes) {
        // Example: iconRes -1 with a text id shows only the text; any icon id shows the icon and
        // hides the text whatever textRes is.
        rightBtn.setVisibility(iconRes != -1 ? VISIBLE : GONE);
        rightText.setVisibility(iconRes == -1 && textRes != -1 ? VISIBLE : GONE);
        if (iconRes != -1) {
            rightBtn.setImageDrawable(context.getResources().getDrawable(iconRes));
        } else if (textRes != -1) {
            rightText.setText(textRes);
        }
    }

    public void setPageRightInVisible() {
        rightBtn.setVisibility(GONE);
        rightText.setVisibility(GONE);
    }

    /**
     * Takes a colour value (callers pass getResources().getColor(...)).
     */
    public void setBackgroundColorResource(int color) {
        setBackgroundColor(color);
    }

    /**
     * Hands out the view with id p_title_bar_right_parent so callers can change it directly.
     */
    public LinearLayout getRightParentView() {
        return rightParentView;
    }
}
