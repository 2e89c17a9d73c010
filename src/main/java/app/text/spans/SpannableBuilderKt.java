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

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0v\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\r\n\0\n\u0002\u0010\u0011\n\u0002\u0010\0\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u001a)\u0010\u0006\u001a\u00020\u00052\u0017\u0010\u0004\u001a\u0013\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00020\0\u00a2\u0006\u0002\b\u0003H\u0086\b\u00a2\u0006\u0004\b\u0006\u0010\u0007\u001a\u001c\u0010\u000b\u001a\u00020\n*\u00020\u00012\u0006\u0010\t\u001a\u00020\bH\u0086\b\u00a2\u0006\u0004\b\u000b\u0010\f\u001a\u001c\u0010\u000e\u001a\u00020\r*\u00020\u00012\u0006\u0010\t\u001a\u00020\bH\u0086\b\u00a2\u0006\u0004\b\u000e\u0010\u000f\u001a*\u0010\u0013\u001a\u00020\u0012*\u00020\u00012\u0014\b\u0004\u0010\u0011\u001a\u000e\u0012\u0004\u0012\u00020\u0010\u0012\u0004\u0012\u00020\u00020\0H\u0086\b\u00a2\u0006\u0004\b\u0013\u0010\u0014\u001a\u001c\u0010\u0018\u001a\u00020\u0017*\u00020\u00012\u0006\u0010\u0016\u001a\u00020\u0015H\u0086\b\u00a2\u0006\u0004\b\u0018\u0010\u0019\u001a-\u0010\u001f\u001a\u00020\u0002*\u00020\u00012\u0006\u0010\u001b\u001a\u00020\u001a2\u0012\u0010\u001e\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u001d0\u001c\"\u00020\u001d\u00a2\u0006\u0004\b\u001f\u0010 \u001a!\u0010\"\u001a\u00020\u0002*\u00020\u00012\u0006\u0010\u001b\u001a\u00020\u001a2\u0006\u0010!\u001a\u00020\u001d\u00a2\u0006\u0004\b\"\u0010#\u001a5\u0010$\u001a\u00020\u0001*\u00020\u00012\u0006\u0010!\u001a\u00020\u001d2\u0017\u0010\u0004\u001a\u0013\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00020\0\u00a2\u0006\u0002\b\u0003H\u0086\b\u00a2\u0006\u0004\b$\u0010%\u001a0\u0010&\u001a\u00020\u0002*\u00020\u00012\u0006\u0010\u001b\u001a\u00020\u001a2\u0012\u0010\u001e\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u001d0\u001c\"\u00020\u001dH\u0086\b\u00a2\u0006\u0004\b&\u0010 \u001a$\u0010'\u001a\u00020\u0002*\u00020\u00012\u0006\u0010\u001b\u001a\u00020\u001a2\u0006\u0010!\u001a\u00020\u001dH\u0086\b\u00a2\u0006\u0004\b'\u0010#\"\u0018\u0010+\u001a\u00020(*\u00020\u00018\u00c6\u0002@\u0006\u00a2\u0006\u0006\u001a\u0004\b)\u0010*\"\u0018\u0010/\u001a\u00020,*\u00020\u00018\u00c6\u0002@\u0006\u00a2\u0006\u0006\u001a\u0004\b-\u0010.\"\u0018\u00103\u001a\u000200*\u00020\u00018\u00c6\u0002@\u0006\u00a2\u0006\u0006\u001a\u0004\b1\u00102\"\u0018\u00105\u001a\u00020(*\u00020\u00018\u00c6\u0002@\u0006\u00a2\u0006\u0006\u001a\u0004\b4\u0010*\u00a8\u00066", d2 = {"Lkotlin/Function1;",
        "Landroid/text/SpannableStringBuilder;", "L\ua595/\ua3e0;", "L\ua595/\ua5c4;", "f", "Landroid/text/Spanned;",
        "\ua2e6", "(L\ua595/\ua5c9/\ua3fe/\ua5ca;)Landroid/text/Spanned;", "", "color",
        "Landroid/text/style/ForegroundColorSpan;", "\ua27b",
        "(Landroid/text/SpannableStringBuilder;I)Landroid/text/style/ForegroundColorSpan;",
        "Landroid/text/style/BackgroundColorSpan;", "\ua595",
        "(Landroid/text/SpannableStringBuilder;I)Landroid/text/style/BackgroundColorSpan;", "Landroid/view/View;",
        "onClick", "Landroid/text/style/ClickableSpan;", "\ua34e",
        "(Landroid/text/SpannableStringBuilder;L\ua595/\ua5c9/\ua3fe/\ua5ca;)Landroid/text/style/ClickableSpan;", "",
        "url", "Landroid/text/style/URLSpan;", "\ua46b",
        "(Landroid/text/SpannableStringBuilder;Ljava/lang/String;)Landroid/text/style/URLSpan;", "", "text", "", "",
        "spans", "\ua394", "(Landroid/text/SpannableStringBuilder;Ljava/lang/CharSequence;[Ljava/lang/Object;)V",
        "span", "\ua428", "(Landroid/text/SpannableStringBuilder;Ljava/lang/CharSequence;Ljava/lang/Object;)V",
        "\ua554",
        "(Landroid/text/SpannableStringBuilder;Ljava/lang/Object;L\ua595/\ua5c9/\ua3fe/\ua5ca;)Landroid/text/SpannableStringBuilder;",
        "\ua43e", "\ua539", "Landroid/text/style/StyleSpan;", "\ua5e0",
        "(Landroid/text/SpannableStringBuilder;)Landroid/text/style/StyleSpan;", "Italic",
        "Landroid/text/style/UnderlineSpan;", "\ua3f1",
        "(Landroid/text/SpannableStringBuilder;)Landroid/text/style/UnderlineSpan;", "Underline",
        "Landroid/text/style/StrikethroughSpan;", "\ua5ca",
        "(Landroid/text/SpannableStringBuilder;)Landroid/text/style/StrikethroughSpan;", "Strikethrough", "\ua467",
        "Bold", "commons-base_release"}, k = 2, mv = {1, 4, 0})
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
        ua595.ua4d1.ua38e.ꌰ($receiver);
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
        ua595.ua4d1.ua38e.ꌰ($receiver);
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
