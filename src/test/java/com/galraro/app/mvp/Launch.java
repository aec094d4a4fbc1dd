package com.galraro.app.mvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galraro.app.mvp.activity.MainActivity;

import org.junit.Test;

/** README's start: launches MainActivity and prints the rows of its first screen. */
public class Launch extends AppHost {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        waitUntil(() -> activity.findViewById(R.id.recyclerview) != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.device_name);
            System.out.println(name == null ? ((TextView) row).getText()
                    : "  " + name.getText() + " | " + ((TextView) row.findViewById(R.id.device_carrier)).getText());
        }
    }
}
