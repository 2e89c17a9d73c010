package app.text.spans;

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

public final class SpannableBuilderKt {
    @NotNull
    public static final ForegroundColorSpan foregroundColor(@NotNull SpannableStringBuilder $receiver, int color) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new ForegroundColorSpan(color);
    }

    @NotNull
    public static final Spanned buildSpanned(@NotNull Function1<? super SpannableStringBuilder, Unit> f) {
        Intrinsics.checkParameterIsNotNull(f, "f");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        f.invoke(spannableStringBuilder);
        return spannableStringBuilder;
    }

    @NotNull
    public static final ClickableSpan clickable(@NotNull SpannableStringBuilder $receiver, @NotNull Function1<? super View, Unit> onClick) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        return new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                Intrinsics.checkParameterIsNotNull(widget, "widget");
                onClick.invoke(widget);
            }
        };
    }

    public static final void appendSpans(@NotNull SpannableStringBuilder $receiver, @NotNull CharSequence text, @NotNull Object... spans) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(spans, "spans");
        int length = text.length();
        $receiver.append(text);
        for (Object span : spans) {
            $receiver.setSpan(span, $receiver.length() - length, $receiver.length(), 17);
        }
    }

    @NotNull
    public static final UnderlineSpan underline(@NotNull SpannableStringBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new UnderlineSpan();
    }

    public static final void appendSpan(@NotNull SpannableStringBuilder $receiver, @NotNull CharSequence text, @NotNull Object span) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(span, "span");
        int length = text.length();
        $receiver.append(text);
        $receiver.setSpan(span, $receiver.length() - length, $receiver.length(), 17);
    }

    public static final void appendSpansChecked(@NotNull SpannableStringBuilder $receiver, @NotNull CharSequence text, @NotNull Object... spans) throws IOException {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(spans, "spans");
        appendSpans($receiver, text, Arrays.copyOf(spans, spans.length));
        kotlin.text.StringsKt.appendln($receiver);
    }

    @NotNull
    public static final StyleSpan bold(@NotNull SpannableStringBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new StyleSpan(1);
    }

    @NotNull
    public static final URLSpan url(@NotNull SpannableStringBuilder $receiver, @NotNull String url) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(url, "url");
        return new URLSpan(url);
    }

    public static final void appendSpanChecked(@NotNull SpannableStringBuilder $receiver, @NotNull CharSequence text, @NotNull Object span) throws IOException {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(span, "span");
        appendSpan($receiver, text, span);
        kotlin.text.StringsKt.appendln($receiver);
    }

    @NotNull
    public static final SpannableStringBuilder applySpan(@NotNull SpannableStringBuilder $receiver, @NotNull Object span, @NotNull Function1<? super SpannableStringBuilder, Unit> f) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(span, "span");
        Intrinsics.checkParameterIsNotNull(f, "f");
        int start = $receiver.length();
        f.invoke($receiver);
        $receiver.setSpan(span, start, $receiver.length(), 17);
        return $receiver;
    }

    @NotNull
    public static final BackgroundColorSpan backgroundColor(@NotNull SpannableStringBuilder $receiver, int color) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new BackgroundColorSpan(color);
    }

    @NotNull
    public static final StrikethroughSpan strikethrough(@NotNull SpannableStringBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new StrikethroughSpan();
    }

    @NotNull
    public static final StyleSpan italic(@NotNull SpannableStringBuilder $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        return new StyleSpan(2);
    }
}
