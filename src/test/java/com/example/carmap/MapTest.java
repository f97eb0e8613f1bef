/*
 * Robolectric tests of the map list of product 1001, reached from Home. They cover downloading the
 * .pdf and .bin maps, copying a map's URL by long press, clearing the map cache, opening a picture
 * map and the map search. openMaps() drives the same path at the start of each test, and
 * clickMap() clicks a row's card and settles. Downloads are checked through Robolectric's
 * DownloadManager shadow, which records the enqueued requests.
 */
package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;

import com.example.carmap.fragment.MapFragment;
import com.example.carmap.fragment.SearchMapFragment;
import com.example.carmap.fragment.ShowPicFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MapTest extends AppTest {

    // the free map product 1001 (a .pdf, a .bin and a picture), opened from its product list
    private void openMaps() {
        launch();
        click(R.id.b206);
        click(R.id.btn_sim);
        item(R.id.rec_products, 0).findViewById(R.id.rl_main).performClick();
        settle();
    }

    private void clickMap(int position) {
        item(R.id.rec_map, position).findViewById(R.id.card_map).performClick();
        settle();
    }

    @Test
    public void pdfAndBinMapsAreDownloadedAndALongPressCopiesTheirUrl() {
        openMaps();
        assertTrue(screen() instanceof MapFragment);
        assertEquals(3, count(R.id.rec_map));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        // Rows 0 and 1 are the .pdf and .bin maps; each click must enqueue exactly one request, in
        // click order.
        clickMap(0);
        clickMap(1);
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest pdf = shadowOf(downloads.getRequest(0));
        // The URL is the maps folder on localhost plus the product code and the file extension,
        // and the .pdf is saved under Download with the map's name.
        assertEquals("http://localhost/carmap/pics/maps/1001.pdf", pdf.getUri().toString());
        assertTrue(pdf.getDestination().toString().endsWith("/Download/نقشه سیم کشی 206 تیپ 2.pdf"));
        // Only the end of the .bin destination is checked, so its folder is not asserted.
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().toString().endsWith("/فایل ایموبلایزر 206.bin"));

        // A long press on the .bin row puts its URL, not its name, on the clipboard and shows the
        // copied toast.
        item(R.id.rec_map, 1).findViewById(R.id.card_map).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/carmap/pics/maps/1001.bin", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("کپی شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureMapOpensItsPictureAndClearCacheEmptiesTheCache() throws Exception {
        openMaps();
        // An empty file made in the cache directory must be gone after the clear-cache click,
        // which also shows a success toast.
        File cached = new File(activity.getCacheDir(), "map.jpg");
        assertTrue(cached.createNewFile());
        click(R.id.tv_clear_cache);
        assertFalse(cached.exists());
        assertEquals("بازیابی نقشه ها با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());

        // Row 2 is the picture map: rather than a download it opens ShowPicFragment with id 3 and
        // one picture view.
        clickMap(2);
        assertTrue(screen() instanceof ShowPicFragment);
        assertEquals("3", ShowPicFragment.id);
        assertEquals(1, ((LinearLayout) view(R.id.ll_pics)).getChildCount());

        // ShowPicFragment.id still holds 3 from the click above, so the reopened screen has the
        // same id while the server errs.
        serverError();
        open(new ShowPicFragment());
        toldOfFailure("عدم اتصال به سرور !");
    }

    @Test
    public void mapSearchListsTheMatchingMapsOfTheProduct() {
        openMaps();
        // Searching 206 within this product keeps two of its three maps, and the second match
        // carries the .bin map's name.
        search(R.id.search_view_map, "206");
        assertTrue(screen() instanceof SearchMapFragment);
        assertEquals(2, count(R.id.rec_search_map));
        assertEquals("فایل ایموبلایزر 206", text(item(R.id.rec_search_map, 1), R.id.tv_map));
    }
}
