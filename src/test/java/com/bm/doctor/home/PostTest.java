/*
 * Publishes posts and updates through SendPostAc and checks the screens that list them. Pictures
 * come from the camera and from the gallery. MediaProvider serves the gallery's images table from
 * an in-memory SQLite database, and devicePicture() fills it with files copied from PHOTO.
 * addPicture(), pickFirst() and publish() chain the picker screens, handing each activity result
 * back by hand, because every screen is launched on its own. Further tests cover the text counters
 * and the big-picture viewer for both URLs and files.
 */
package com.bm.doctor.home;

import static com.bm.doctor.personal.RatingsTest.row;
import static com.bm.doctor.personal.RatingsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.bm.doctor.AppTestBase;
import com.bm.doctor.R;
import com.bm.doctor.bean.DoctorWordBean;
import com.bm.doctor.newfunction.MyTidingAc;
import com.bm.doctor.newfunction.SendPostAc;
import com.bm.doctor.pic.ImageGridActivity;
import com.bm.doctor.pic.TestPicActivity;

public class PostTest extends AppTestBase {

	/**
	 * A path relative to the working directory; every camera, gallery and upload picture in these
	 * tests is a copy of this file.
	 */
	private static final Path PHOTO = Paths.get("stubs/media/photo.png");

	/** The device's media store: the images table that MediaStore.Images.Media serves. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) opens an in-memory database, so its rows last only as long
		 * as this provider instance.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// Columns match what devicePicture writes; _id as integer primary key is assigned by
			// SQLite on insert.
			db.execSQL("create table images (_id integer primary key, _data text, bucket_id text, bucket_display_name text, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri is ignored: every query goes to the images table, with no grouping.
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the uri. db.insert returns -1 on failure, which would
			// give a uri ending in -1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing is ever removed or changed; the tests only insert and query.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Saves a picture into a folder of the device's storage and adds it to the media store. */
	private static void devicePicture(String folder, String name) throws Exception {
		// The picture goes to external storage under folder/name; mkdirs creates the folder on
		// first use.
		File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
		f.getParentFile().mkdirs();
		// Without REPLACE_EXISTING, copying to an existing name throws FileAlreadyExistsException,
		// so each picture name is used once per test.
		Files.copy(PHOTO, f.toPath());
		ContentValues v = new ContentValues();
		v.put(Media.DATA, f.getPath());
		// The bucket id comes from the folder name's hashCode, so the two Camera pictures share a
		// bucket and Download has its own: two folders in the gallery.
		v.put(Media.BUCKET_ID, String.valueOf(folder.hashCode()));
		v.put(Media.BUCKET_DISPLAY_NAME, folder);
		// DATE_MODIFIED is in seconds, so the millisecond time is divided by 1000: 12,345 ms
		// becomes 12.
		v.put(Media.DATE_MODIFIED, f.lastModified() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Taps the grid's add cell, then a button of the picture source popup; returns the intent started for a result. */
	private static Intent addPicture(SendPostAc post, int source) {
		GridView gv = post.findViewById(R.id.gv_img);
		// The grid's last cell is the add cell, after all pictures already chosen.
		assertTrue(gv.getAdapter().getView(gv.getCount() - 1, null, gv).findViewById(R.id.item_grida_image).performClick());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(pop.getContentView().findViewById(source).performClick());
		// Consumes the started intent, so the next addPicture sees its own start.
		return shadowOf(post).getNextStartedActivityForResult().intent;
	}

	/** In the gallery of two folders, opens the first, taps its first picture and finishes; returns the answer. */
	private static Intent pickFirst(Intent gallery) {
		TestPicActivity picker = launch(TestPicActivity.class, gallery);
		GridView folders = picker.findViewById(R.id.gridview);
		assertEquals(2, folders.getCount());
		// Opens whichever folder the picker lists first; the folder list was asserted to hold two.
		shadowOf(folders).performItemClick(0);
		Intent toGrid = shadowOf(picker).getNextStartedActivityForResult().intent;
		ImageGridActivity grid = launch(ImageGridActivity.class, toGrid);
		shadowOf((GridView) grid.findViewById(R.id.gridview)).performItemClick(0);
		click(grid, R.id.bt);
		// The grid's result code and intent are handed to the picker by hand, as the two were
		// launched separately.
		shadowOf(picker).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(picker.isFinishing());
		// The picker finished with the chosen list; this answer is passed on to SendPostAc.
		return shadowOf(picker).getResultIntent();
	}

	/** Opens the list screen from home, publishes the text through SendPostAc (pictures first) and returns to the list. */
	private static ListView publish(HomeAc home, int button, Class<? extends Activity> screen, String text, boolean pictures) throws Exception {
		click(home, button);
		// The list screen is kept as a controller so that it can be paused and resumed after
		// publishing.
		ActivityController<? extends Activity> list = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup();
		ListView lv = list.get().findViewById(R.id.lv_data);
		// Each list starts with its two seeded entries.
		waitFor(() -> lv.getCount() == 2);
		click(list.get(), R.id.tv_right);
		SendPostAc send = follow(list.get(), SendPostAc.class);
		if (pictures) {
			Intent camera = addPicture(send, R.id.bt_tack_photo_upload);
			// The photo is written to the EXTRA_OUTPUT path before RESULT_OK is reported with no
			// data, because the screen reads the picture from that file.
			Files.copy(PHOTO, Paths.get(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
			// The media provider is registered just before the gallery is first needed.
			Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
			devicePicture("Download", "old.png");
			devicePicture("Camera", "tea.png");
			devicePicture("Camera", "leaf.png");
			Intent gallery = addPicture(send, R.id.bt_native_upload);
			shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, pickFirst(gallery));
			// Three cells: the camera picture, the gallery picture and the add cell.
			assertEquals(3, ((GridView) send.findViewById(R.id.gv_img)).getCount());
			// A picture already added is marked in the gallery and can't be chosen twice.
			assertEquals(0, pickFirst(addPicture(send, R.id.bt_native_upload)).getStringArrayListExtra("list").size());
		}
		type(send, R.id.et_data, text);
		click(send, R.id.btn_submit);
		waitFor(send::isFinishing);
		// The list reloads on resume, and the new entry appears at row 0.
		list.pause().resume();
		waitFor(() -> lv.getCount() == 3);
		assertEquals(text, texts(row(lv, 0), R.id.tv_content));
		return lv;
	}

	@Test
	public void postWithTwoPicturesAndAnUpdateAreListedAndDeleted() throws Exception {
		HomeAc home = follow(login(MOBILE), HomeAc.class);
		ListView posts = publish(home, R.id.ibtn_reder_send, DoctorWord.class, "冬季养生", true);
		// The post's picture row holds the two pictures added above.
		assertEquals(2, ((LinearLayout) row(posts, 0).findViewById(R.id.ll_1)).getChildCount());
		// The gallery picture was uploaded as it was: the server serves it back.
		String[] images = ((DoctorWordBean) posts.getAdapter().getItem(0)).getImages().split(",");
		// Index 1 is the gallery picture, added after the camera one; the server returns it byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(PHOTO), new URL("http://203.0.113.10/xmys/" + images[1]).openStream().readAllBytes());
		// A tap on a picture opens it big.
		assertTrue(((LinearLayout) row(posts, 0).findViewById(R.id.ll_1)).getChildAt(1).performClick());
		// The viewer receives the server base joined with the stored image path.
		assertEquals("http://203.0.113.10/xmys/" + images[1], shadowOf((Activity) posts.getContext()).getNextStartedActivity().getStringExtra("url"));
		// Deleting row 1 removes a seeded post, so the new one stays at row 0.
		assertTrue(row(posts, 1).findViewById(R.id.btn_del).performClick());
		waitFor(() -> posts.getCount() == 2);
		assertEquals("失眠者睡前可用温水泡脚。", texts(row(posts, 1), R.id.tv_content));

		// Updates go through the same flow without pictures; deleting row 0 then removes the
		// update just published.
		ListView updates = publish(home, R.id.ibtn_my_deve, MyTidingAc.class, "明天上午出诊。", false);
		assertTrue(row(updates, 0).findViewById(R.id.btn_del).performClick());
		waitFor(() -> updates.getCount() == 2);
		assertEquals("今天下午出诊，欢迎咨询。", texts(row(updates, 0), R.id.tv_content));
	}

	@Test
	public void sendScreenCountsWhatIsLeftAndRefusesEmptyText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPostAc.class);
		// The update screen gets a copy of the intent with isTiding set. Its limit is 140
		// characters, against 1000 for a post.
		SendPostAc update = launch(SendPostAc.class, new Intent(intent).putExtra("isTiding", true)), post = launch(SendPostAc.class, intent);
		assertEquals("140/140字 1000/1000字", texts(update, R.id.tv_count) + " " + texts(post, R.id.tv_count));
		click(update, R.id.btn_submit);
		assertEquals("请输入您的动态", ShadowToast.getTextOfLatestToast());
		click(post, R.id.btn_submit);
		assertEquals("请输入您的寄语", ShadowToast.getTextOfLatestToast());
		assertTrue(!update.isFinishing() && !post.isFinishing());
		// 150 characters typed into a 140 field keep only 140 and leave 0; "三个字" is three
		// characters, so 1000 - 3 = 997.
		type(update, R.id.et_data, "字".repeat(150));
		type(post, R.id.et_data, "三个字");
		assertEquals("0/140字 140 997/1000字", texts(update, R.id.tv_count) + " " + texts(update, R.id.et_data).length() + " " + texts(post, R.id.tv_count));
	}

	@Test
	public void bigPictureFromAUrlOrAFileClosesOnATap() {
		// One http URL and one absolute local path; the viewer must load both.
		for (String url : new String[] { "http://203.0.113.10/xmys/media/photo.png", PHOTO.toAbsolutePath().toString() }) {
			SeeBigImgAc big = launch(SeeBigImgAc.class, new Intent(RuntimeEnvironment.getApplication(), SeeBigImgAc.class).putExtra("url", url));
			ImageView iv = big.findViewById(R.id.iv);
			waitFor(() -> iv.getDrawable() != null);
			click(big, R.id.iv);
			assertTrue(big.isFinishing());
		}
	}
}
