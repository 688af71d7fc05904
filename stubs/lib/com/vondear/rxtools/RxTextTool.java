// Stand-in for RxTools (com.vondear.rxtools.RxTextTool): builds styled text piece by piece;
// a style call applies to the piece given last.
package com.vondear.rxtools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder result = new SpannableStringBuilder();
        private CharSequence piece;
        private boolean hasForegroundColor;
        private int foregroundColor;

        private Builder(CharSequence text) {
            piece = text;
        }

        public Builder append(CharSequence text) {
            commitPiece();
            piece = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            hasForegroundColor = true;
            foregroundColor = color;
            return this;
        }

        public void into(TextView textView) {
            commitPiece();
            textView.setText(result);
        }

        private void commitPiece() {
            if (piece == null) {
                return;
            }
            int start = result.length();
            result.append(piece);
            if (hasForegroundColor) {
                result.setSpan(new ForegroundColorSpan(foregroundColor), start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            piece = null;
            hasForegroundColor = false;
        }
    }
}
