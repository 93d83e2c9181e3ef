// Stand-in for the NewbieGuide library (com.app.hubert.guide) (not served by any registry): only the members this app calls.
package com.app.hubert.guide.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

/**
 * Stand-in for the unserved NewbieGuide library: shows the pages one after another on a dimmed layer
 * over the activity's content. A tap on the layer goes to the next page; a tap on the last page
 * removes the guide. current is the index of the page on show (it stays on the last page's index
 * when the guide is removed).
 */
public class Controller {

    public int current;
    private final Builder builder;
    private ViewGroup content;
    private FrameLayout layer;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(0xB2000000);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        showPage();
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
    }

    private void showPage() {
        GuidePage page = builder.pages.get(current);
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), layer, false);
        layer.addView(view);
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
        if (page.getEnterAnimation() != null) {
            view.startAnimation(page.getEnterAnimation());
        }
        if (builder.onPageChangedListener != null) {
            builder.onPageChangedListener.onPageChanged(current);
        }
    }

    private void next() {
        GuidePage page = builder.pages.get(current);
        if (current < builder.pages.size() - 1) {
            View old = layer.getChildAt(layer.getChildCount() - 1);
            if (page.getExitAnimation() != null) {
                // A removed view with a running animation is still drawn until the animation ends.
                old.startAnimation(page.getExitAnimation());
            }
            layer.removeView(old);
            current++;
            showPage();
        } else {
            if (page.getExitAnimation() != null) {
                layer.startAnimation(page.getExitAnimation());
            }
            content.removeView(layer);
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onRemoved(this);
            }
        }
    }
}
