/*
 * Drives the calendar page through opening, swiping, prepending a month, offline use, sharing,
 * saving, recreation and the card extras, against the loopback service with today fixed. Helpers
 * read the month title from the toolbar and the pager's adapter, and lastOfStyle finds the newest
 * card of a given style. Most steps change the pager or click, then pump frames or wait on the
 * main looper, since page changes, loads and animations only complete as the looper runs. recreate
 * saves and destroys the host and builds a new one from the saved bundle, so state surviving a
 * restart can be checked.
 */
package com.torbedor.plugin.calendar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.activity.HostActivity;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.TitleBar;
import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.adapter.CalendarPagerAdapter;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.ServerDate;
import com.torbedor.plugin.calendar.widget.CalendarCardView;
import com.torbedor.plugin.calendar.widget.CalendarImageView;
import com.torbedor.plugin.calendar.widget.RoundedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class CalendarFragmentTest extends CalendarTestBase {

    /**
     * The month title that the page put into the host toolbar, the first custom view on the right.
     */
    static LinearLayout titleOf(CalendarFragment fragment) {
        TitleBar bar = ((OverallRefreshView) fragment.getView()).getToolbar();
        // The title is the toolbar's last child, a LinearLayout holding the month text first and
        // an image second.
        return (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
    }

    static String titleText(CalendarFragment fragment) {
        return ((TextView) titleOf(fragment).getChildAt(0)).getText().toString();
    }

    static CalendarPagerAdapter adapterOf(CalendarFragment fragment) {
        return (CalendarPagerAdapter) fragment.mViewPager.getAdapter();
    }

    /**
     * The index of the newest card of the given style.
     */
    static int lastOfStyle(CalendarFragment fragment, int style) {
        // Starts at the newest card and steps back one index at a time until the style matches, so
        // the newest card of that style is returned.
        int index = adapterOf(fragment).getCount() - 1;
        while (adapterOf(fragment).getCalendar(index).getStyleType() != style) {
            index--;
        }
        return index;
    }

    @Test
    public void opensWithThisMonthsCardsNewestSelected() {
        openHost();
        CalendarFragment fragment = CalendarFragment.newInstance(new Bundle());
        activity.startFragmentForResult(fragment, -1);
        ViewGroup body = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1);
        // The body's second child is visible while the first answer is pending and gone once the
        // cards arrive.
        assertEquals(View.VISIBLE, body.getChildAt(1).getVisibility());
        waitUntil(() -> fragment.mViewPager.getAdapter().getCount() > 0);
        assertEquals(View.GONE, body.getChildAt(1).getVisibility());

        CalendarPagerAdapter adapter = adapterOf(fragment);
        // The 15 cards run from 1 March to the fixed today, 15 March, which is selected at index
        // 14.
        assertEquals(15, adapter.getCount());
        assertEquals("20260301", adapter.getCalendar(0).mDate);
        assertEquals(14, fragment.mViewPager.getCurrentItem());
        assertEquals("3月", titleText(fragment));
        LinearLayout title = titleOf(fragment);
        assertTrue(title.getChildAt(1) instanceof ImageView);
        // The title is laid out with a width and ends inside its parent's right edge.
        assertTrue(title.getWidth() > 0);
        assertTrue(title.getRight() <= ((View) title.getParent()).getWidth());
        // At the newest card the next notice is visible and the previous one is invisible.
        assertEquals(View.VISIBLE, fragment.nextNoticeView.getVisibility());
        assertEquals(View.INVISIBLE, fragment.preNoticeView.getVisibility());
    }

    @Test
    public void swipingShowsTheCardAndTodayTakesThePagerBack() {
        CalendarFragment fragment = openCalendar();
        // Moving to index 12, 13 March, logs that card as shown once frames settle the scroll.
        fragment.mViewPager.setCurrentItem(12, true);
        frames(1000);
        assertTrue(logged("PluginRely", "calendar shown 20260313"));
        RoundedImageView image = find(adapterOf(fragment).getCalendarCardView(12), RoundedImageView.class);
        // The card's image arrives asynchronously, so the test waits for a bitmap drawable.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("3月", titleText(fragment));

        View today = fragment.getView().findViewById(R.id.layer_today);
        // The today layer shows while the pager is away from today; clicking it scrolls back to
        // index 14 and hides it again.
        assertEquals(View.VISIBLE, today.getVisibility());
        today.performClick();
        frames(1000);
        assertEquals(14, fragment.mViewPager.getCurrentItem());
        assertEquals(View.GONE, today.getVisibility());
    }

    @Test
    public void restingNearTheFirstCardsPrependsThePreviousMonth() {
        CalendarFragment fragment = openCalendar();
        // The card at index 2 is kept so the test can check it is still shown after February is
        // prepended.
        Calendar shown = adapterOf(fragment).getCalendar(2);
        fragment.mViewPager.setCurrentItem(2, true);
        frames(1000);
        // Resting on index 2 prepends February's 28 days: 1 February becomes index 0, and the
        // current item moves to 2 + 28 = 30 so the same card stays shown.
        waitUntil(() -> adapterOf(fragment).getCount() == 15 + 28);
        assertEquals("20260201", adapterOf(fragment).getCalendar(0).mDate);
        assertSame(shown, adapterOf(fragment).getCalendar(fragment.mViewPager.getCurrentItem()));

        // Index 27 is now 28 February, and the title follows it to February.
        fragment.mViewPager.setCurrentItem(27, true);
        frames(1000);
        assertEquals("2月", titleText(fragment));
    }

    @Test
    public void offlineAtTheFirstCardShowsTheNetworkToast() {
        CalendarFragment fragment = openCalendar();
        setOnline(false);
        // Offline at index 0, the fetch for February fails with the network toast, and after 500
        // ms more the count is still 15.
        fragment.mViewPager.setCurrentItem(0, true);
        frames(1000);
        assertEquals(activity.getString(R.string.tips_net_error), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(15, adapterOf(fragment).getCount());
    }

    @Test
    public void sharingSavesTheShareImageAndHandsItToTheHost() {
        CalendarFragment fragment = openCalendar();
        // Each share button writes one screen_ image to the cache directory, two in all, each
        // non-empty and logged with its path and share mode.
        fragment.getView().findViewById(R.id.share_wechat).performClick();
        fragment.getView().findViewById(R.id.share_friend_group).performClick();
        File[] images = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("screen_"));
        assertEquals(2, images.length);
        for (File image : images) {
            assertTrue(image.length() > 0);
            assertTrue(logged("ShareHelper", "image=" + image.getPath()));
        }
        assertTrue(logged("ShareHelper", "share mode=1"));
        assertTrue(logged("ShareHelper", "share mode=2"));
        // Each click is also reported with its res type and name.
        assertTrue(logged("PluginRely", "res_type=a_wechat_friend res_name=分享给微信好友 report_type=click"));
        assertTrue(logged("PluginRely", "res_type=a_wechat_moment"));

        // A card that shows another day is measured again, so its extend row gets room.
        int book = lastOfStyle(fragment, Calendar.STYLE_TYPE_BOOK);
        // A simple card's data gives the baseline share bitmap height; the book card's own data,
        // with its extend row, must give a taller bitmap.
        fragment.mViewPager.setCurrentItem(book, false);
        CalendarCardView card = adapterOf(fragment).getCalendarCardView(book);
        Calendar day = adapterOf(fragment).getCalendar(book);
        card.update(adapterOf(fragment).getCalendar(lastOfStyle(fragment, Calendar.STYLE_TYPE_SIMPLE)));
        int plain = card.getShareBitmap("title", "desc", "url").getHeight();
        card.update(day);
        assertTrue(card.getShareBitmap("title", "desc", "url").getHeight() > plain);
    }

    @Test
    public void savingPutsTheCardImageIntoTheAlbum() {
        CalendarFragment fragment = openCalendar();
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Saving writes one non-empty calendar_ image into the public Pictures directory.
        fragment.getView().findViewById(R.id.share_download).performClick();
        File[] images = album.listFiles((dir, name) -> name.startsWith("calendar_"));
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }

    @Test
    public void offlineShowsTheCachedMonthOrTheErrorPage() {
        // With no network and no cache, the title hides, the error text holds -3 in parentheses,
        // and the pager has no cards.
        setOnline(false);
        openHost();
        CalendarFragment empty = CalendarFragment.newInstance(new Bundle());
        activity.startFragmentForResult(empty, -1);
        waitUntil(() -> titleOf(empty).getVisibility() == View.GONE);
        assertNotNull(findText(empty.getView(), "（-3）"));
        assertEquals(0, empty.mViewPager.getAdapter().getCount());

        // One online opening caches the month, so a later offline opening shows its 15 cards with
        // the title visible.
        setOnline(true);
        openCalendar();
        setOnline(false);
        CalendarFragment cached = openCalendar();
        assertEquals(15, cached.mViewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, titleOf(cached).getVisibility());
    }

    /**
     * Saves the host's state, destroys it and brings the calendar page back in a new host.
     */
    CalendarFragment recreate() {
        Bundle saved = new Bundle();
        // Saves the host's state before destroying it, so the bundle holds the fragment's saved
        // state.
        controller.saveInstanceState(saved);
        controller.pause().stop().destroy();
        // Android writes saved state into a Parcel.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader given is used to unparcel custom classes held in the bundle.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        // setup(restored) passes the bundle to the new host as its saved instance state, and the
        // restored top fragment is returned.
        controller = Robolectric.buildActivity(HostActivity.class).setup(restored);
        return (CalendarFragment) controller.get().top();
    }

    @Test
    public void recreationBringsBackTheCardsAndThePosition() {
        CalendarFragment fragment = openCalendar();
        // The new host brings back all 15 cards, index 10, and the March title.
        fragment.mViewPager.setCurrentItem(10, false);
        CalendarFragment back = recreate();
        assertEquals(15, back.mViewPager.getAdapter().getCount());
        assertEquals(10, back.mViewPager.getCurrentItem());
        assertEquals("3月", titleText(back));

        // An answer that came without a card list is saved as it is and brought back too.
        CalendarInfo noCards = new CalendarInfo();
        noCards.mServerDate = new ServerDate();
        // After an answer with no card list, a second recreation still restores the 15 cards.
        back.onFetchSuccess(noCards);
        assertEquals(15, recreate().mViewPager.getAdapter().getCount());
    }

    @Test
    public void cardExtrasOpenTheLinkAndPlayAudioUntilThePageIsLeft() {
        CalendarFragment fragment = openCalendar();
        int book = lastOfStyle(fragment, Calendar.STYLE_TYPE_BOOK);
        fragment.mViewPager.setCurrentItem(book, false);
        CalendarCardView card = adapterOf(fragment).getCalendarCardView(book);
        Calendar day = adapterOf(fragment).getCalendar(book);
        // The extend text is the fixed label followed by the extend's name.
        assertEquals("推荐阅读：" + day.mRes.extend.name,
                ((TextView) card.findViewById(R.id.extend_tv)).getText().toString());
        // Clicking the extend row opens an ACTION_VIEW intent carrying the extend's URL.
        card.findViewById(R.id.extend_content).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(day.mRes.extend.url, opened.getDataString());
        // The row comes back when a card without an extend is given one again.
        card.update(adapterOf(fragment).getCalendar(lastOfStyle(fragment, Calendar.STYLE_TYPE_SIMPLE)));
        card.update(day);
        // After a card without an extend is shown, updating it back to the book day makes the row
        // visible again.
        assertEquals(View.VISIBLE, card.findViewById(R.id.extent_ll).getVisibility());

        int audio = lastOfStyle(fragment, Calendar.STYLE_TYPE_AUDIO);
        fragment.mViewPager.setCurrentItem(audio, false);
        Calendar audioDay = adapterOf(fragment).getCalendar(audio);
        CalendarImageView image = find(adapterOf(fragment).getCalendarCardView(audio), CalendarImageView.class);
        // The image view's second child is the text that carries the day's status and doing.
        TextView audioCard = (TextView) image.getChildAt(1);
        assertTrue(audioCard.getText().toString().contains(audioDay.getStatusDoing()));
        // Clicking it plays the res audio, and leaving the page with back quits that same audio.
        audioCard.performClick();
        assertTrue(logged("UiLibProxy", "play audio " + audioDay.mRes.audio));
        activity.onBackPressed();
        assertTrue(logged("UiLibProxy", "quit audio " + audioDay.mRes.audio));
    }

    @Test
    public void audioEntryIsInTheToolbarUntilThePageIsDestroyed() {
        CalendarFragment fragment = openCalendar();
        // The toolbar holds a PlayTrendsView while the page lives, and destroying the host logs
        // that the entry was removed.
        assertNotNull(find(((OverallRefreshView) fragment.getView()).getToolbar(), PlayTrendsView.class));
        assertTrue(logged("PluginRely", "audio entry added"));
        controller.pause().stop().destroy();
        assertTrue(logged("PluginRely", "audio entry removed"));
    }
}
