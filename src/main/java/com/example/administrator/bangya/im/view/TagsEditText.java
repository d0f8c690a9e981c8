/*
 * Keeps the committed tags in a list and shows them in the field, each followed by a space and
 * covered by a TagSpan, with any text still being typed after them. render rebuilds that text from
 * the list while the updating flag stops the text watcher from treating it as a user edit. A user
 * edit goes to onEdited: it either notices that a tag's span vanished and drops the tag, or
 * commits the typed text when it ends with a separator. The done action commits too. After each
 * change the listener gets a copy of the list and the tag concerned.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Input box that shows its content as tags: typed text becomes a tag on space, comma or enter, deleting a tag removes it;
 * every change calls onTagsChanged(all tags, the tag added or removed)
 */
public class TagsEditText extends AppCompatEditText {

    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags, String newSelectedtag);

        void onEditingFinished();
    }

    /**
     * Source of truth for the tags; the field's text is always regenerated from it.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private TagsEditListener listener;
    /**
     * True only inside render, so the setText there does not re-enter onEdited.
     */
    private boolean updating;

    public TagsEditText(Context context) {
        this(context, null);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Commits leftover text before reporting that editing finished; returning false
                // lets the default done handling run as well.
                addPendingTag(pendingText());
                if (listener != null) listener.onEditingFinished();
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) onEdited(s);
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTags(ArrayList<String> list) {
        tags.clear();
        tags.addAll(list);
        render("");
        // Reports the last tag as the changed one, or an empty string for an empty list.
        notifyChanged(tags.isEmpty() ? "" : tags.get(tags.size() - 1));
    }

    /**
     * Removes one tag by value and redraws, keeping the typed text; an unknown tag changes nothing
     * and sends no callback.
     */
    public void removeSpan(String tag) {
        if (tags.remove(tag)) {
            render(pendingText());
            notifyChanged(tag);
        }
    }

    private void onEdited(Editable s) {
        TagSpan[] spans = s.getSpans(0, s.length(), TagSpan.class);
        // Fewer spans than tags means an edit deleted at least one tag's span, and the surviving
        // spans become the new list. Example: tags a, b and c with b's span deleted keep a and c
        // and report b.
        if (spans.length < tags.size()) {
            //backspace deleted a tag
            ArrayList<String> kept = new ArrayList<>();
            for (TagSpan span : spans) kept.add(span.text);
            String removed = "";
            // If several tags vanish at once, all are dropped but only the last missing one is
            // reported.
            for (String t : tags) {
                if (!kept.contains(t)) removed = t;
            }
            tags.clear();
            tags.addAll(kept);
            render(pendingText());
            notifyChanged(removed);
            return;
        }
        String pending = pendingText();
        // Commits when the typed text ends with an ASCII space, an ASCII or full-width comma, or a
        // newline.
        if (pending.endsWith(" ") || pending.endsWith(",") || pending.endsWith("，") || pending.endsWith("\n")) {
            addPendingTag(pending);
        }
    }

    private void addPendingTag(String pending) {
        // Example: "  shoes，" becomes "shoes"; trim also strips the separator space or newline.
        String tag = pending.replace(",", "").replace("，", "").trim();
        // Empty or duplicate input is thrown away: the field is redrawn without the typed text and
        // no callback fires.
        if (tag.isEmpty() || tags.contains(tag)) {
            render("");
            return;
        }
        tags.add(tag);
        render("");
        notifyChanged(tag);
    }

    private String pendingText() {
        Editable s = getText();
        if (s == null) return "";
        int end = 0;
        // Pending text is everything after the furthest span end; with no spans it is the whole
        // text.
        for (TagSpan span : s.getSpans(0, s.length(), TagSpan.class)) end = Math.max(end, s.getSpanEnd(span));
        return s.subSequence(end, s.length()).toString();
    }

    private void render(String pending) {
        updating = true;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String t : tags) {
            int start = sb.length();
            // The trailing space belongs to the span, so the replaced area also covers the gap
            // between tags.
            sb.append(t).append(' ');
            sb.setSpan(new TagSpan(t), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(pending);
        setText(sb);
        // The cursor goes to the end so typing continues after the last tag.
        setSelection(sb.length());
        updating = false;
    }

    private void notifyChanged(String tag) {
        // The listener gets a copy, so changing it cannot alter the internal list.
        if (listener != null) listener.onTagsChanged(new ArrayList<>(tags), tag);
    }

    /** Rounded background of a tag */
    private static class TagSpan extends ReplacementSpan {
        final String text;

        TagSpan(String text) {
            this.text = text;
        }

        @Override
        public int getSize(Paint paint, CharSequence s, int start, int end, Paint.FontMetricsInt fm) {
            // Reserved width is the text width plus 1.2 text sizes: 0.8 for the background padding
            // on both sides and 0.4 left as spacing. With text size 40, a tag 100 px wide takes
            // 148 px and its background 132 px.
            return (int) (paint.measureText(text) + paint.getTextSize() * 1.2f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence s, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float pad = paint.getTextSize() * 0.4f;
            // The shared paint's colour is saved and restored so the surrounding text keeps its
            // own colour.
            int color = paint.getColor();
            paint.setColor(Color.parseColor("#E6F0FF"));
            canvas.drawRoundRect(new RectF(x, top + 2, x + paint.measureText(text) + pad * 2, bottom - 2), pad, pad, paint);
            paint.setColor(Color.parseColor("#006EFF"));
            canvas.drawText(text, x + pad, y, paint);
            paint.setColor(color);
        }
    }
}
