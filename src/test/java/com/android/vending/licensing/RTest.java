/*
 * Robolectric tests check that the generated R class and the packaged resources agree. Each nested
 * R class is walked by reflection, and each field's id must map back to a resource of that type
 * and name. Many resource kinds are also loaded. Each layout is inflated to confirm its listed
 * view ids exist, and the dashboard menu is inflated to check its items, order, titles and icons.
 */
package com.android.vending.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Both fields are built per test instance from the Robolectric application, so each test sees
     * the same resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdResolvesToItsOwnResource() throws Exception {
        // getClasses returns only public nested classes, so each one is taken as a resource type
        // such as string or layout.
        for (Class<?> type : R.class.getClasses()) {
            String name = type.getSimpleName();
            for (Field field : type.getFields()) {
                // Fields are static ints, so null is passed as the instance.
                int id = field.getInt(null);
                // getResourceName returns "package:type/name"; the greedy pattern strips up to the
                // last colon, so "pkg:string/title" becomes "string/title" and must equal the
                // class and field name.
                assertEquals(name + "/" + field.getName(), res.getResourceName(id).replaceFirst(".*:", ""));
                // Types without a case, such as id, are checked only by name.
                switch (name) {
                    case "string": res.getString(id); break;
                    case "color": res.getColor(id, null); break;
                    case "drawable": assertNotNull(res.getDrawable(id, null)); break;
                    case "style": context.getTheme().applyStyle(id, true); break;
                    // getXml opens a parser on the compiled XML; closing it releases that parser.
                    case "layout": case "menu": res.getXml(id).close(); break;
                }
            }
        }
        // The format argument is substituted into the string, so "5 min" yields the full sentence.
        assertEquals("Time left: 5 min", res.getString(R.string.time_remaining, "5 min"));
    }

    @Test
    public void eachScreenHoldsItsViews() {
        screen(R.layout.br_web_engine, R.id.br_purchase_page);
        // No ids are listed, so this only checks that the layout inflates.
        screen(R.layout.br_web_engine_stub);
        screen(R.layout.main, R.id.button_close_app, R.id.txt_title, R.id.txt_description, R.id.txt_network_status,
                R.id.txt_hostedservice_status, R.id.txt_transaction_results, R.id.txt_licensetoken_details,
                R.id.button_buy, R.id.button_check_service);
        screen(R.layout.main_done, R.id.t_hostedservice_status, R.id.write_string, R.id.br_refid,
                R.id.transaction_state_string, R.id.licensetoken_string, R.id.btn_server_license_check,
                R.id.txt_server_license_string);
        screen(R.layout.of_achievement_notification, R.id.of_achievement_notification, R.id.of_achievement_icon,
                R.id.of_achievement_icon_frame, R.id.of_achievement_text, R.id.of_achievement_score,
                R.id.of_achievement_score_icon, R.id.of_achievement_progress_icon);
        screen(R.layout.of_native_loader, R.id.progress);
        screen(R.layout.of_nativebrowser, R.id.nativebrowser);
        screen(R.layout.of_nested_window, R.id.nested_window_root, R.id.frameLayout, R.id.web_view);
        screen(R.layout.of_simple_notification, R.id.of_ll_logo_image, R.id.of_icon, R.id.of_text);
        screen(R.layout.of_two_line_notification, R.id.of_ll_logo_image, R.id.of_icon, R.id.of_text1, R.id.of_text2);
        screen(R.layout.of_webnav, R.id.webview);
        screen(R.layout.status_bar_ongoing_event_progress_bar, R.id.appIcon, R.id.progress_text, R.id.title,
                R.id.time_remaining, R.id.progress_bar_frame, R.id.progress_bar, R.id.description, R.id.paused_text);
        screen(R.layout.upc_config, R.id.txt_config_title, R.id.lbl_config_environment, R.id.edt_config_environment,
                R.id.lbl_config_bid, R.id.edt_config_bid, R.id.lbl_config_upc, R.id.edt_config_upc,
                R.id.button_config_cancel, R.id.button_config_save);
    }

    private void screen(int layout, int... ids) {
        // A null parent inflates the layout on its own, returning its root view.
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int id : ids) {
            // The entry name is the failure message, so a missing view is reported by name.
            assertNotNull(res.getResourceEntryName(id), root.findViewById(id));
        }
    }

    @Test
    public void dashboardMenuHasItsThreeItems() {
        // The popup is never shown; it only supplies an empty Menu to inflate into.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(R.menu.of_dashboard, menu);
        int[] ids = {R.id.home, R.id.settings, R.id.exit_feint};
        String[] titles = {"Home", "Settings", "Exit"};
        // The exact size is checked first, so extra items fail and getItem stays in range.
        assertEquals(3, menu.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertNotNull(menu.getItem(i).getIcon());
        }
    }
}
