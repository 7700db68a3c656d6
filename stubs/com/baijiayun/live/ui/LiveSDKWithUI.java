// Stand-in for the maker's triple-template live UI, another product that is not in this tree: it
// takes the entry and opens a plain screen that says which room and user it was asked for.
package com.baijiayun.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;

public class LiveSDKWithUI {
    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        open(context, "room " + model.roomId + ", join code " + model.code);
    }

    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        open(context, "room " + model.roomId + ", user " + (model.user == null ? null : model.user.name));
    }

    private static void open(Context context, String text) {
        context.startActivity(new Intent(context, RoomActivity.class).putExtra("text", "Triple template: " + text));
    }

    public static class RoomActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(this);
            view.setText(getIntent().getStringExtra("text"));
            setContentView(view);
        }
    }
}
