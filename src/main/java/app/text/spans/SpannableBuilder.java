/*
 * Helpers for building styled text in a SpannableStringBuilder. buildSpanned creates the builder
 * and runs a block on it. Inside that block, the span factories create span objects, and
 * appendSpan, appendSpans or applySpan attach them to the text just added. The factories take the
 * builder only so they can be called on it receiver-style, and use it for nothing but the null
 * check. Every span is set INCLUSIVE_EXCLUSIVE, so text appended later at the end never inherits
 * it.
 */
package app.text.spans;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.io.IOException;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class SpannableBuilder {
    @NotNull
    public static final ForegroundColorSpan foregroundColor(@NotNull SpannableStringBuilder builder, int color) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new ForegroundColorSpan(color);
    }

    @NotNull
    public static final Spanned buildSpanned(@NotNull Function1<? super SpannableStringBuilder, Unit> f) {
        Intrinsics.checkParameterIsNotNull(f, "f");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The block fills the builder, and that same mutable builder is returned as the Spanned,
        // not a copy.
        f.invoke(spannableStringBuilder);
        return spannableStringBuilder;
    }

    @NotNull
    public static final ClickableSpan clickable(@NotNull SpannableStringBuilder builder, @NotNull Function1<? super View, Unit> onClick) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        // The span reacts to taps only when the TextView showing it has a movement method such as
        // LinkMovementMethod.
        return new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                Intrinsics.checkParameterIsNotNull(widget, "widget");
                onClick.invoke(widget);
            }
        };
    }

    public static final void appendSpans(@NotNull SpannableStringBuilder builder, @NotNull CharSequence text, @NotNull Object... spans) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(spans, "spans");
        // The length is taken before appending so the span range can be measured back from the
        // builder's new end: with builder "ab" and text "cde", the end is 5 and each span covers 2
        // to 5.
        int length = text.length();
        builder.append(text);
        // Every span gets the same range; passing one span object twice just moves it, since a
        // span object is attached to a Spannable only once.
        for (Object span : spans) {
            builder.setSpan(span, builder.length() - length, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @NotNull
    public static final UnderlineSpan underline(@NotNull SpannableStringBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new UnderlineSpan();
    }

    public static final void appendSpan(@NotNull SpannableStringBuilder builder, @NotNull CharSequence text, @NotNull Object span) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(span, "span");
        int length = text.length();
        builder.append(text);
        builder.setSpan(span, builder.length() - length, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static final void appendSpansChecked(@NotNull SpannableStringBuilder builder, @NotNull CharSequence text, @NotNull Object... spans) throws IOException {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(spans, "spans");
        appendSpans(builder, text, Arrays.copyOf(spans, spans.length));
        // Adds the system line separator after the styled text; the exclusive end keeps it out of
        // the span's range.
        kotlin.text.StringsKt.appendln(builder);
    }

    @NotNull
    public static final StyleSpan bold(@NotNull SpannableStringBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new StyleSpan(Typeface.BOLD);
    }

    @NotNull
    public static final URLSpan url(@NotNull SpannableStringBuilder builder, @NotNull String url) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(url, "url");
        return new URLSpan(url);
    }

    public static final void appendSpanChecked(@NotNull SpannableStringBuilder builder, @NotNull CharSequence text, @NotNull Object span) throws IOException {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(span, "span");
        appendSpan(builder, text, span);
        kotlin.text.StringsKt.appendln(builder);
    }

    @NotNull
    public static final SpannableStringBuilder applySpan(@NotNull SpannableStringBuilder builder, @NotNull Object span, @NotNull Function1<? super SpannableStringBuilder, Unit> f) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(span, "span");
        Intrinsics.checkParameterIsNotNull(f, "f");
        // The start is recorded before the block runs, so the span covers exactly what the block
        // appends: on "ab", a block appending "cd" gets a span over 2 to 4, and spans the block
        // set on its own text stay inside that range.
        int start = builder.length();
        f.invoke(builder);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @NotNull
    public static final BackgroundColorSpan backgroundColor(@NotNull SpannableStringBuilder builder, int color) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new BackgroundColorSpan(color);
    }

    @NotNull
    public static final StrikethroughSpan strikethrough(@NotNull SpannableStringBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new StrikethroughSpan();
    }

    @NotNull
    public static final StyleSpan italic(@NotNull SpannableStringBuilder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return new StyleSpan(Typeface.ITALIC);
    }
}
