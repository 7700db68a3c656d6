/*
 * Keeps the log as two parallel lists, levels and lines, where position n in one matches position
 * n in the other. The inline adapter reads both lists at the same position to set each row's text
 * and colour. addLog is the only writer: it appends to both lists, announces the new last row and
 * scrolls to it.
 */
package org.jaltavia.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug panel's log: one line a call, coloured by its level, newest at the bottom.
 */
public class SdkLogRecyclerView extends RecyclerView {

    public enum SdkLogLevel {
        INFO(Color.BLACK),
        WARN(Color.rgb(0xc0, 0x80, 0x00)),
        ERROR(Color.RED);

        final int color;

        SdkLogLevel(int color) {
            this.color = color;
        }
    }

    /**
     * Both lists must stay the same length and order, because onBindViewHolder indexes them with
     * the same position.
     */
    private final List<SdkLogLevel> levels = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    public SdkLogRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a bare TextView. ViewHolder is abstract, hence the empty anonymous
                // subclass.
                return new ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TextView line = (TextView) holder.itemView;
                line.setText(lines.get(position));
                // The colour comes from the level's enum constant, so adding a level means giving
                // it a colour in its constructor.
                line.setTextColor(levels.get(position).color);
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        });
    }

    public void addLog(SdkLogLevel level, String text) {
        levels.add(level);
        lines.add(text);
        // The new row sits at size - 1 (the third log is at position 2). It is announced before
        // scrolling so the scroll target exists.
        getAdapter().notifyItemInserted(lines.size() - 1);
        scrollToPosition(lines.size() - 1);
    }
}
