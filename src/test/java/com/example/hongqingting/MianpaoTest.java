/*
 * Tests the list of a student's exemption requests (MianpaoListActivity) and the form that files a
 * new one (MianpaoActivity), against the data the test server holds. The nested Album provider is
 * registered under the "media" authority, so the picture URIs the test hands back from the gallery
 * resolve to files it has written itself. The first test goes from the 发现 tab to the list, opens
 * the form, fills it, submits it, and then checks the list again after a pause and resume. The
 * second test drives the form on its own: the length limit, the commit button's state, and how
 * pictures shift when one is removed.
 */
package com.example.hongqingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hongqingting.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Album.files is static and only grows, so each test works with indexes relative to its current
 * size, never with absolute positions.
 */
@RunWith(RobolectricTestRunner.class)
public class MianpaoTest {

	/** The album: content://media/external/images/media/<n> with its file path in the DATA column. */
	public static class Album extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query answers with a single row in a single DATA column, whatever projection,
			// selection or sort is passed in.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// The last path segment is the list index; a non-numeric segment or an index past the
			// end throws instead of returning an empty cursor.
			c.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment()))});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports a JPEG type, which matches the files pick() writes.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only reading is needed, so insert stores nothing, and delete and update report zero
			// rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks a new picture from the album for the slot clicked. */
	private static void pick(MianpaoActivity apply, int slot) throws Exception {
		// Clicking a picture slot should start the gallery for a result;
		// getNextStartedActivityForResult then takes that request off Robolectric's queue.
		apply.findViewById(slot).performClick();
		Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The file is named after the current list size (pic0.jpg, pic1.jpg and so on), so
		// repeated picks never overwrite an earlier picture.
		File f = new File(apply.getCacheDir(), "pic" + Album.files.size() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 8×8 bitmap is compressed so that the form can decode the picked file into a
			// BitmapDrawable.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album.files.add(f.getPath());
		// After the add, size() - 1 is the new file's index; with two files already stored, the
		// new one is index 2 and gets …/media/2.
		Uri picked = Uri.parse("content://media/external/images/media/" + (Album.files.size() - 1));
		// The result goes back through the activity's own result handling, just as the gallery
		// would return the chosen picture.
		shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/**
	 * Reads a text view in the i-th child of the RecyclerView, so i counts only the rows that are
	 * currently laid out.
	 */
	private static String row(RecyclerView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void requestsAreListedAndANewOneIsSubmittedWithPictures() throws Exception {
		StubServer server = TestSupport.server();
		// Registering the provider before the activities start lets the form's query on the picked
		// URI reach Album.
		Robolectric.buildContentProvider(Album.class).create("media");
		Pedometer main = TestSupport.launchBound("student");
		TestSupport.tab(main, "发现").getView().findViewById(R.id.ll_attmianpao).performClick();
		Intent open = TestSupport.nextStarted(MianpaoListActivity.class);
		ActivityController<MianpaoListActivity> listing = Robolectric.buildActivity(MianpaoListActivity.class, open).setup();
		RecyclerView list = listing.get().findViewById(R.id.ListView);
		List<Map<String, String>> before = TestSupport.where(server.mianpaoRequests(), "studentno", TestSupport.STUDENT);
		// The list loads in the background, so the test waits until it shows one row for each
		// request the server holds for this student.
		TestSupport.waitUntil(() -> list.getChildCount() == before.size());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// listed newest first: the seeded (oldest) request is the last row
		int seeded = before.size() - 1;
		// The server stores inserttime in seconds, so it is multiplied by 1000 for Date and
		// formatted in the default time zone, the same way the row is expected to show it.
		assertEquals(format.format(new Date(Long.parseLong(before.get(0).get("inserttime")) * 1000)),
				row(list, seeded, R.id.tv_time));
		assertEquals("已通过", row(list, seeded, R.id.tv_status));
		assertEquals(Color.GREEN, ((TextView) list.getChildAt(seeded).findViewById(R.id.tv_status)).getCurrentTextColor());

		listing.get().findViewById(R.id.bt_mianpao).performClick();
		Intent apply = TestSupport.nextStarted(MianpaoActivity.class);
		ActivityController<MianpaoActivity> applying = Robolectric.buildActivity(MianpaoActivity.class, apply).setup();
		MianpaoActivity form = applying.get();
		View commit = form.findViewById(R.id.bt_afb_commit);
		// The commit button stays disabled until the description has text.
		assertFalse(commit.isEnabled());
		((EditText) form.findViewById(R.id.ed_afb_problem)).setText("脚踝扭伤");
		// The counter shows characters typed out of 500: 脚踝扭伤 is four characters, so it reads
		// 4/500.
		assertEquals("4/500", TestSupport.text(form, R.id.tv_afb_current_text));
		assertTrue(commit.isEnabled());

		ImageView slot = form.findViewById(R.id.iv_afb_1);
		Drawable add = slot.getDrawable();
		pick(form, R.id.iv_afb_1);
		// The picture is decoded off the main thread, so the test waits until the slot's
		// placeholder drawable is replaced by a bitmap.
		TestSupport.waitUntil(() -> slot.getDrawable() instanceof BitmapDrawable && slot.getDrawable() != add);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_afb_cancel_1).getVisibility());
		// Filling slot 1 shows its remove icon and reveals slot 2; removing the picture hides the
		// icon again and makes slot 2 invisible.
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_afb_iv_2).getVisibility());
		form.findViewById(R.id.iv_afb_cancel_1).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.iv_afb_cancel_1).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.rl_afb_iv_2).getVisibility());

		commit.performClick();
		// A successful submit finishes the form, so isFinishing marks the moment the upload has
		// completed.
		TestSupport.waitUntil(form::isFinishing);
		assertTrue(ShadowToast.showedToast("提交成功"));
		List<Map<String, String>> after = TestSupport.where(server.mianpaoRequests(), "studentno", TestSupport.STUDENT);
		assertEquals(before.size() + 1, after.size());

		// Pausing and resuming the list makes it reload from the server; the new request then
		// appears at the top as 审核中.
		listing.pause().resume();
		TestSupport.waitUntil(() -> list.getChildCount() == after.size());
		// The server list is oldest first, so its last entry, the request just filed, must match
		// the first row on screen.
		assertEquals(format.format(new Date(Long.parseLong(after.get(after.size() - 1).get("inserttime")) * 1000)), row(list, 0, R.id.tv_time));
		assertEquals("审核中", row(list, 0, R.id.tv_status));
	}

	@Test
	public void overlongTextIsCutToTheLimitAndRemovingAPictureMovesTheLaterOnesUp() throws Exception {
		// The form is built with no starting intent, so nothing here depends on arriving from the
		// list.
		Robolectric.buildContentProvider(Album.class).create("media");
		MianpaoActivity form = Robolectric.buildActivity(MianpaoActivity.class).setup().get();
		EditText text = form.findViewById(R.id.ed_afb_problem);
		// A 501-character string of 伤 is cut to 500 by the field's limit, and the counter then
		// reads 500/500.
		text.setText(new String(new char[501]).replace('\0', '伤'));
		assertEquals(500, text.length());
		assertEquals("500/500", TestSupport.text(form, R.id.tv_afb_current_text));
		assertTrue(form.findViewById(R.id.bt_afb_commit).isEnabled());
		text.setText("");
		assertFalse(form.findViewById(R.id.bt_afb_commit).isEnabled());

		pick(form, R.id.iv_afb_1);
		pick(form, R.id.iv_afb_2);
		pick(form, R.id.iv_afb_3);
		// The index of the first of the three pictures just picked: with four files stored
		// beforehand, it is 4, and the three new files are 4, 5 and 6.
		int first = Album.files.size() - 3;
		form.findViewById(R.id.iv_afb_cancel_1).performClick();
		// Removing slot 1 moves the second and third pictures up into slots 0 and 1 of
		// mPicLocalArray.
		assertEquals(Album.files.get(first + 1), form.mPicLocalArray[0]);
		assertEquals(Album.files.get(first + 2), form.mPicLocalArray[1]);
		// The freed last slot holds an empty string, not null.
		assertEquals("", form.mPicLocalArray[2]);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_afb_cancel_2).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.iv_afb_cancel_3).getVisibility());
		// After the shift, only slot 2 still has a remove icon, slot 3's icon is gone, and slot 4
		// stays hidden because slot 3 is empty.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.rl_afb_iv_4).getVisibility());
	}
}
