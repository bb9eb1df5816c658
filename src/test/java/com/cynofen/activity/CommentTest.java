/*
 * Opens the comment screen for posts in the data TestSite serves, with a user name and e-mail
 * already stored, and checks it against that data. Post 100 lists one comment by Asha. Post 101
 * starts empty, then gets a comment sent as the stored user and shows it in the list with the
 * empty message hidden. Blank text on post 102 is refused with a warning dialog.
 */
package com.cynofen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        // The first test expects this stored name on the comment it adds.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "username", "Ravi");
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "useremail", "ravi@example.com");
    }

    private static CommentActivity comments(int postId) {
        // The post id goes in as an int extra under Post_Id, and the screen loads comments for it
        // during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("Post_Id", postId);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static String author(RecyclerView list, int position) {
        // Works only for rows already bound, which is why every caller first waits until the view
        // holder exists.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void listsThePostsCommentsAndAddsOneAsTheUser() throws Exception {
        final RecyclerView seeded = comments(100).findViewById(R.id.comment_recycler);
        // Visibility alone is not enough, because the holder for position 0 exists only after
        // layout has run.
        TestSite.waitFor(() -> seeded.getVisibility() == View.VISIBLE && seeded.findViewHolderForAdapterPosition(0) != null);
        // The served data gives post 100 exactly one comment, so any other count means comments
        // were loaded wrongly or from another post.
        assertEquals(1, seeded.getAdapter().getItemCount());
        assertEquals("Asha", author(seeded, 0));

        CommentActivity screen = comments(101);
        final TextView message = screen.findViewById(R.id.no_text);
        TestSite.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().startsWith("No comments yet"));

        ((EditText) screen.findViewById(R.id.edit_comment)).setText("बढ़िया लेख");
        // The send goes out under the stored user, and the list then becomes visible with the new
        // comment at position 0.
        screen.findViewById(R.id.btn_send).performClick();
        final RecyclerView list = screen.findViewById(R.id.comment_recycler);
        TestSite.waitFor(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Ravi", author(list, 0));
        // Non-ASCII text checks that the form post and the read-back keep the characters intact;
        // trim() ignores whitespace around the shown text.
        assertEquals("बढ़िया लेख", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.des_txt)).getText().toString().trim());
        // The empty-list message must hide again once a comment exists.
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        CommentActivity screen = comments(102);
        final TextView message = screen.findViewById(R.id.no_text);
        TestSite.waitFor(() -> message.getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("   ");
        screen.findViewById(R.id.btn_send).performClick();
        // No wait comes before this, so the dialog must already be showing by the time the click
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter your comment", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
