/*
 * Maps Android layout resource ids and view tags to the binding class built for each layout, so a
 * binding can be created for an inflated view. A static SparseIntArray turns each known R.layout
 * id into a case number from 1 to 28. getDataBinder switches on that number, checks that the root
 * view's tag equals the one string accepted for that layout, and constructs the matching binding.
 * getLayoutId goes the other way, from tag string back to R.layout id, through the LayoutIdMap
 * table. The lookup array, the switch and the tag map list the same 28 layouts and must be edited
 * together.
 */
package app.music.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.PlayerBindingImpl;
import app.databinding.WebViewBindingImpl;
import app.databinding.CutterBindingImpl;
import app.databinding.NativeAdsBindingImpl;
import app.databinding.LoadingBindingImpl;
import app.databinding.ActivityHomeBinding;
import app.databinding.FragmentRecycleviewBindingImpl;
import app.databinding.ActivityQueueBinding;
import app.databinding.ActivitySplashBinding;
import app.databinding.DialogAfterSaveActionBinding;
import app.databinding.ItemCategoryHeaderBinding;
import app.databinding.FragmentViewStubBinding;
import app.databinding.DialogFileDetailsBinding;
import app.databinding.ItemActionDialogBinding;
import app.databinding.DialogFileSaveBinding;
import app.databinding.ItemActionPersonalDialogBinding;
import app.databinding.DialogTimerBinding;
import app.databinding.LayoutDiskBinding;
import app.databinding.FragmentDetailBinding;
import app.databinding.LayoutLostConnectionBinding;
import app.databinding.FragmentGameBinding;
import app.databinding.LayoutSlidepanelContentBinding;
import app.databinding.FragmentHomeBinding;
import app.databinding.LayoutSmallMusicPlayerPanelBinding;
import app.databinding.FragmentLibraryBindingImpl;
import app.databinding.LayoutVolumeBinding;
import app.databinding.FragmentLiveSongBinding;
import app.databinding.FragmentSearchLiveSongBinding;

import com.gosu.karaoke.download.free.offline.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no state of their own; every lookup goes through the static tables, so all
 * instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are R.layout ids and values are the case numbers used by the switch in getDataBinder.
     * SparseIntArray.get returns 0 for an absent key, which is why case numbers start at 1 and 0
     * means an unknown layout.
     */
    private static final SparseIntArray layoutIdLookup;

    static {
        // The initial capacity of 28 equals the number of entries put below.
        SparseIntArray sparseIntArray = new SparseIntArray(28);
        layoutIdLookup = sparseIntArray;
        // Case numbers follow the alphabetical order of the layout names and mean nothing outside
        // this class. A new layout needs a fresh number here, a matching case in the switch and a
        // tag entry in LayoutIdMap.
        sparseIntArray.put(R.layout.activity_editor, 1);
        layoutIdLookup.put(R.layout.activity_home, 2);
        layoutIdLookup.put(R.layout.activity_queue, 3);
        layoutIdLookup.put(R.layout.activity_splash, 4);
        layoutIdLookup.put(R.layout.dialog_after_save_action, 5);
        layoutIdLookup.put(R.layout.dialog_file_details, 6);
        layoutIdLookup.put(R.layout.dialog_file_save, 7);
        layoutIdLookup.put(R.layout.dialog_timer, 8);
        layoutIdLookup.put(R.layout.fragment_detail, 9);
        layoutIdLookup.put(R.layout.fragment_game, 10);
        layoutIdLookup.put(R.layout.fragment_home, 11);
        layoutIdLookup.put(R.layout.fragment_library, 12);
        layoutIdLookup.put(R.layout.fragment_live_song, 13);
        layoutIdLookup.put(R.layout.fragment_music_player, 14);
        layoutIdLookup.put(R.layout.fragment_personal, 15);
        layoutIdLookup.put(R.layout.fragment_recycleview, 16);
        layoutIdLookup.put(R.layout.fragment_search_live_song, 17);
        layoutIdLookup.put(R.layout.fragment_view_stub, 18);
        layoutIdLookup.put(R.layout.item_action_dialog, 19);
        layoutIdLookup.put(R.layout.item_action_personal_dialog, 20);
        layoutIdLookup.put(R.layout.item_category_header, 21);
        layoutIdLookup.put(R.layout.layout_disk, 22);
        layoutIdLookup.put(R.layout.layout_lost_connection, 23);
        layoutIdLookup.put(R.layout.layout_slidepanel_content, 24);
        layoutIdLookup.put(R.layout.layout_small_music_player_panel, 25);
        layoutIdLookup.put(R.layout.layout_volume, 26);
        layoutIdLookup.put(R.layout.layout_webview, 27);
        layoutIdLookup.put(R.layout.loading_data_layout, 28);
    }

    /**
     * Returns a new list of two mappers on each call: the one from the androidx base adapters
     * library and a new instance of this same class.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new app.music.core.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single root view. The R.layout id becomes a case number, and the
     * root's tag is checked against the one string accepted for that layout. The matching binding
     * class is then constructed with the given component. An unknown layout gives null, a known
     * layout with no tag throws RuntimeException, and a known layout with any other tag throws
     * IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.fragment_home yields 11, while a layout id never put in the static
        // block yields 0.
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        // Only known layouts read the view's tag; unknown ids skip straight to the null return
        // without touching the view.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root has no tag fails here instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a binding or throws, so control never leaves the switch
            // for numbers 1 to 28. These numbers must match the values stored in layoutIdLookup.
            switch(localizedLayoutId) {
                case  1: {
                    // equals is called on the constant string, so a tag of another type or with
                    // other text fails the test and reaches the throw below. Only the tag ending
                    // in _0 is accepted for each layout.
                    if("layout/activity_editor_0".equals(tag)) {
                        // The binding class is not named after the layout here (activity_editor
                        // builds CutterBindingImpl), so renaming either side means editing this
                        // case by hand.
                        return new CutterBindingImpl(bindingComponent, view);
                    }
                    // The message includes the received tag, so a layout id that does not match
                    // the view's tag can be spotted in the log.
                    throw new IllegalArgumentException("The tag for activity_editor is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/activity_home_0".equals(tag)) {
                        return new ActivityHomeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/activity_queue_0".equals(tag)) {
                        return new ActivityQueueBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_queue is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/activity_splash_0".equals(tag)) {
                        return new ActivitySplashBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/dialog_after_save_action_0".equals(tag)) {
                        return new DialogAfterSaveActionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_after_save_action is invalid. Received: " + tag);
                }
                case  6: {
                    if("layout/dialog_file_details_0".equals(tag)) {
                        return new DialogFileDetailsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_file_details is invalid. Received: " + tag);
                }
                case  7: {
                    if("layout/dialog_file_save_0".equals(tag)) {
                        return new DialogFileSaveBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_file_save is invalid. Received: " + tag);
                }
                case  8: {
                    if("layout/dialog_timer_0".equals(tag)) {
                        return new DialogTimerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_timer is invalid. Received: " + tag);
                }
                case  9: {
                    if("layout/fragment_detail_0".equals(tag)) {
                        return new FragmentDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
                }
                case  10: {
                    if("layout/fragment_game_0".equals(tag)) {
                        return new FragmentGameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_game is invalid. Received: " + tag);
                }
                case  11: {
                    if("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  12: {
                    if("layout/fragment_library_0".equals(tag)) {
                        return new FragmentLibraryBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
                }
                case  13: {
                    if("layout/fragment_live_song_0".equals(tag)) {
                        return new FragmentLiveSongBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_live_song is invalid. Received: " + tag);
                }
                case  14: {
                    if("layout/fragment_music_player_0".equals(tag)) {
                        // As in case 1, the class built for fragment_music_player does not follow
                        // the layout name.
                        return new PlayerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_music_player is invalid. Received: " + tag);
                }
                case  15: {
                    if("layout/fragment_personal_0".equals(tag)) {
                        // fragment_personal builds NativeAdsBindingImpl, another class not named
                        // after its layout.
                        return new NativeAdsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_personal is invalid. Received: " + tag);
                }
                case  16: {
                    if("layout/fragment_recycleview_0".equals(tag)) {
                        return new FragmentRecycleviewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recycleview is invalid. Received: " + tag);
                }
                case  17: {
                    if("layout/fragment_search_live_song_0".equals(tag)) {
                        return new FragmentSearchLiveSongBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_live_song is invalid. Received: " + tag);
                }
                case  18: {
                    if("layout/fragment_view_stub_0".equals(tag)) {
                        return new FragmentViewStubBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_view_stub is invalid. Received: " + tag);
                }
                case  19: {
                    if("layout/item_action_dialog_0".equals(tag)) {
                        return new ItemActionDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_action_dialog is invalid. Received: " + tag);
                }
                case  20: {
                    if("layout/item_action_personal_dialog_0".equals(tag)) {
                        return new ItemActionPersonalDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_action_personal_dialog is invalid. Received: " + tag);
                }
                case  21: {
                    if("layout/item_category_header_0".equals(tag)) {
                        return new ItemCategoryHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_category_header is invalid. Received: " + tag);
                }
                case  22: {
                    if("layout/layout_disk_0".equals(tag)) {
                        return new LayoutDiskBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_disk is invalid. Received: " + tag);
                }
                case  23: {
                    if("layout/layout_lost_connection_0".equals(tag)) {
                        return new LayoutLostConnectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_lost_connection is invalid. Received: " + tag);
                }
                case  24: {
                    if("layout/layout_slidepanel_content_0".equals(tag)) {
                        return new LayoutSlidepanelContentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_slidepanel_content is invalid. Received: " + tag);
                }
                case  25: {
                    if("layout/layout_small_music_player_panel_0".equals(tag)) {
                        return new LayoutSmallMusicPlayerPanelBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_small_music_player_panel is invalid. Received: " + tag);
                }
                case  26: {
                    if("layout/layout_volume_0".equals(tag)) {
                        return new LayoutVolumeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_volume is invalid. Received: " + tag);
                }
                case  27: {
                    if("layout/layout_webview_0".equals(tag)) {
                        // layout_webview builds WebViewBindingImpl, and case 28 builds
                        // LoadingBindingImpl for loading_data_layout.
                        return new WebViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
                }
                case  28: {
                    if("layout/loading_data_layout_0".equals(tag)) {
                        return new LoadingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for loading_data_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId is missing from layoutIdLookup, since every case above
        // returns or throws.
        return null;
    }

    /**
     * Variant for layouts whose content has several root views. It returns null for a null or
     * empty array and for unknown layouts. For a known layout it checks only that the first view
     * has a tag, throwing RuntimeException if not, and then also returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // Same translation as the single-view method: 0 for an unknown layout skips the tag check.
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is inspected; the tags of the other views are not read.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a tag such as layout/dialog_timer_0 to R.layout.dialog_timer. It returns
     * 0 for a null tag or any tag not in LayoutIdMap, the same 0 that layoutIdLookup uses for an
     * unknown layout.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns before LayoutIdMap is touched, so it does not trigger that class's
        // static initialization.
        if (tag == null) {
            return 0;
        }
        // get returns null for an absent tag, so the boxed value is checked before unboxing, which
        // would otherwise throw NullPointerException.
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    /**
     * Its static block runs on the first read of layoutIds, which happens in getLayoutId. The tag
     * table is therefore built only when a tag lookup is first needed, not when
     * DataBinderMapperImpl loads.
     */
    private static class LayoutIdMap {

        /**
         * Keys are the exact tag strings getDataBinder compares against. Each value is the
         * R.layout id that layoutIdLookup maps to the same layout, so a tag resolved here and
         * passed to getDataBinder lands in the matching case.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(28);

        static {
            // Entries mirror layoutIdLookup one for one. A tag accepted by the switch but missing
            // here would make getLayoutId return 0 for it.
            layoutIds.put("layout/activity_editor_0", R.layout.activity_editor);
            layoutIds.put("layout/activity_home_0", R.layout.activity_home);
            layoutIds.put("layout/activity_queue_0", R.layout.activity_queue);
            layoutIds.put("layout/activity_splash_0", R.layout.activity_splash);
            layoutIds.put("layout/dialog_after_save_action_0", R.layout.dialog_after_save_action);
            layoutIds.put("layout/dialog_file_details_0", R.layout.dialog_file_details);
            layoutIds.put("layout/dialog_file_save_0", R.layout.dialog_file_save);
            layoutIds.put("layout/dialog_timer_0", R.layout.dialog_timer);
            layoutIds.put("layout/fragment_detail_0", R.layout.fragment_detail);
            layoutIds.put("layout/fragment_game_0", R.layout.fragment_game);
            layoutIds.put("layout/fragment_home_0", R.layout.fragment_home);
            layoutIds.put("layout/fragment_library_0", R.layout.fragment_library);
            layoutIds.put("layout/fragment_live_song_0", R.layout.fragment_live_song);
            layoutIds.put("layout/fragment_music_player_0", R.layout.fragment_music_player);
            layoutIds.put("layout/fragment_personal_0", R.layout.fragment_personal);
            layoutIds.put("layout/fragment_recycleview_0", R.layout.fragment_recycleview);
            layoutIds.put("layout/fragment_search_live_song_0", R.layout.fragment_search_live_song);
            layoutIds.put("layout/fragment_view_stub_0", R.layout.fragment_view_stub);
            layoutIds.put("layout/item_action_dialog_0", R.layout.item_action_dialog);
            layoutIds.put("layout/item_action_personal_dialog_0", R.layout.item_action_personal_dialog);
            layoutIds.put("layout/item_category_header_0", R.layout.item_category_header);
            layoutIds.put("layout/layout_disk_0", R.layout.layout_disk);
            layoutIds.put("layout/layout_lost_connection_0", R.layout.layout_lost_connection);
            layoutIds.put("layout/layout_slidepanel_content_0", R.layout.layout_slidepanel_content);
            layoutIds.put("layout/layout_small_music_player_panel_0", R.layout.layout_small_music_player_panel);
            layoutIds.put("layout/layout_volume_0", R.layout.layout_volume);
            layoutIds.put("layout/layout_webview_0", R.layout.layout_webview);
            layoutIds.put("layout/loading_data_layout_0", R.layout.loading_data_layout);
        }
    }
}
