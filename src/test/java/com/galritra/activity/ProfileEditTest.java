/*
 * Robolectric tests for the profile editor screens. Each test seeds the shared Login through
 * GalriTraCommon and scripts the reply for the endpoint the screen posts to. It then types into
 * the views and clicks confirm, and checks the posted form body, the result intent and what was
 * written back to the stored login. Because the activities read the stored login when they start,
 * keep() has to run before start() for seeded values to show up. Failure tests either script a
 * failed reply or leave the endpoint unanswered, then check that a toast appears, the activity
 * stays open and the stored values are unchanged.
 */
package com.galritra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile editors that O2OProfileActivity and the company screens open. */
public class ProfileEditTest extends AccountTestBase {

    /**
     * Reads the persisted login again on every call, so assertions see what the activity wrote
     * rather than the test's in-memory login field.
     */
    private Login saved() {
        return GalriTraCommon.getLoginResult(RuntimeEnvironment.getApplication());
    }

    /**
     * Persists the test's mutated login so that an activity started afterwards prefills from it.
     * Setting a field on login without calling this only reaches an activity that receives login
     * through its intent.
     */
    private void keep() {
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * The cast to TextView also covers EditText, which is a TextView subclass.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditRefusesABlankNumberAndSavesTheNewOne() throws Exception {
        // Seeded and kept before start so the editor opens with this number already in the Tel
        // field.
        login.Phone = "13800000000";
        keep();
        // The reply carries Fancy and FaceImage as well as Phone. The later assertions on saved()
        // show the activity copies the server's reply into the stored login, not only the typed
        // number.
        server.answer(MAIN, "/Service/UpdateUserInfo", ok("{\"Phone\":\"13900000000\",\"Fancy\":\"Toys\",\"FaceImage\":\"face.png\"}"));
        O2OProfileEditActivity activity = start(O2OProfileEditActivity.class);
        EditText tel = activity.findViewById(R.id.Tel);
        assertEquals("13800000000", tel.getText().toString());
        // Whitespace only counts as blank: the editor trims before checking, shows the
        // profile_input_Tel toast and sends nothing.
        tel.setText("  ");
        activity.findViewById(R.id.nav_header_right_btn).performClick();
        assertEquals(activity.getString(R.string.profile_input_Tel), ShadowToast.getTextOfLatestToast());
        // Checked straight after the click with no wait, so the blank check runs before any
        // request is queued.
        assertTrue(server.requestsTo(MAIN, "/Service/UpdateUserInfo").isEmpty());
        tel.setText("13900000000");
        activity.findViewById(R.id.nav_header_right_btn).performClick();
        // The save runs asynchronously; waitFor polls until the activity has called finish after
        // the reply.
        waitFor(activity::isFinishing);
        // The form field is named Telephone, while the stored field is Phone.
        assertTrue(posted("/Service/UpdateUserInfo").contains("Telephone=13900000000"));
        // The new number goes back to the caller under the extra key "whatsup".
        assertEquals("13900000000", shadowOf(activity).getResultIntent().getStringExtra("whatsup"));
        assertEquals("13900000000", saved().Phone);
        assertEquals("Toys", saved().Fancy);
        assertEquals("face.png", saved().FaceImage);
    }

    @Test
    public void userNameIsSentAndKept() throws Exception {
        server.answer(MAIN, "/Service/UpdateUserName", ok("{}"));
        UpdateUserNameActivity activity = start(UpdateUserNameActivity.class);
        EditText name = activity.findViewById(R.id.update_user_name_edit);
        // Expects the userName that the base fixture's saved login holds when the editor opens.
        assertEquals("tom", name.getText().toString());
        // The surrounding spaces are trimmed: "tommy" is both posted and stored without them.
        name.setText(" tommy ");
        activity.findViewById(R.id.update_user_name_save).performClick();
        waitFor(activity::isFinishing);
        assertTrue(posted("/Service/UpdateUserName").contains("UserName=tommy"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("tommy", saved().userName);
    }

    @Test
    public void aRefusedUserNameShowsTheServersReasonAndKeepsTheOldOne() throws Exception {
        // The failure message from the reply is shown verbatim as the toast.
        server.answer(MAIN, "/Service/UpdateUserName", failed("Name taken"));
        UpdateUserNameActivity activity = start(UpdateUserNameActivity.class);
        ((EditText) activity.findViewById(R.id.update_user_name_edit)).setText("ann");
        activity.findViewById(R.id.update_user_name_save).performClick();
        waitFor(() -> "Name taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The stored name stays the fixture's value because nothing is saved on a refused reply.
        assertEquals("tom", saved().userName);
    }

    @Test
    public void emailIsConfirmedSentAndKept() throws Exception {
        login.userEmail = "old@mail.example";
        keep();
        // AddPowerNum from the reply is copied into saved().addPowerNum, as the final assertion
        // checks.
        server.answer(MAIN, "/Account/EditUserInfo", ok("{\"AddPowerNum\":4}"));
        UpdateEmailActivity activity = start(UpdateEmailActivity.class);
        EditText email = activity.findViewById(R.id.phome_edit);
        assertEquals("old@mail.example", email.getText().toString());
        email.setText("new@mail.example");
        // Confirm only opens a confirmation dialog. The request is sent after that dialog's done
        // button is clicked.
        activity.findViewById(R.id.confirmbtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.done).performClick();
        waitFor(activity::isFinishing);
        String body = posted("/Account/EditUserInfo");
        // The shared EditUserInfo endpoint takes EType=5 for the email, and '@' is form-encoded as
        // %40. The body is passed as the assertion message so a failure prints it.
        assertTrue(body, body.contains("EType=5") && body.contains("Content=new%40mail.example"));
        assertEquals("new@mail.example", shadowOf(activity).getResultIntent().getStringExtra("email"));
        assertEquals("new@mail.example", saved().userEmail);
        assertEquals(4, saved().addPowerNum);
    }

    @Test
    public void companyInfoFieldIsSentUnderItsKeyAndReturned() throws Exception {
        server.answer(MAIN, "/Service/UpdateCompanyInfoAddScore", ok("{\"score\":0}"));
        // "cominf" prefills the field and "UpdateKey" chooses which company field is edited. The
        // key is posted back unchanged as the UpdateKey form field.
        Intent intent = new Intent().putExtra("title", "Phone").putExtra("cominf", "010-1")
                .putExtra("UpdateKey", "CompanyPhone");
        UpdateCerInfoActivity activity = start(UpdateCerInfoActivity.class, intent);
        EditText edit = activity.findViewById(R.id.edit);
        assertEquals("010-1", edit.getText().toString());
        edit.setText("010-2");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        String body = posted("/Service/UpdateCompanyInfoAddScore");
        assertTrue(body, body.contains("UpdateKey=CompanyPhone") && body.contains("UpdateValue=010-2"));
        // The edited value returns to the caller under the extra key "String".
        assertEquals("010-2", shadowOf(activity).getResultIntent().getStringExtra("String"));
    }

    @Test
    public void aRefusedCompanyFieldShowsTheReasonAndStays() throws Exception {
        server.answer(MAIN, "/Service/UpdateCompanyInfoAddScore", failed("Number invalid"));
        UpdateCerInfoActivity activity = start(UpdateCerInfoActivity.class, new Intent().putExtra("UpdateKey", "CompanyPhone"));
        EditText edit = activity.findViewById(R.id.edit);
        // Typing then clearing the field leaves confirm disabled, so the button's enabled state
        // follows whether the field is empty.
        edit.setText("12");
        edit.setText("");
        assertFalse(activity.findViewById(R.id.confirmbtn).isEnabled());
        edit.setText("12");
        activity.findViewById(R.id.confirmbtn).performClick();
        // The toast shows the server's refusal reason, and the activity stays open for another
        // try.
        waitFor(() -> "Number invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCompanyFieldTheServerFailsOnSaysSoAndStays() throws Exception {
        // no answer for /Service/UpdateCompanyInfoAddScore: the stand-in server replies 404
        UpdateCerInfoActivity activity = start(UpdateCerInfoActivity.class,
                new Intent().putExtra("UpdateKey", "CompanyPhone").putExtra("cominf", "010-1"));
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request reaches the server, so an error reply is not retried.
        assertEquals(1, server.requestsTo(MAIN, "/Service/UpdateCompanyInfoAddScore").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedEmailShowsTheServersMessageAndKeepsTheOldOne() throws Exception {
        login.userEmail = "old@mail.example";
        keep();
        server.answer(MAIN, "/Account/EditUserInfo", failed("Email in use"));
        UpdateEmailActivity activity = start(UpdateEmailActivity.class);
        ((EditText) activity.findViewById(R.id.phome_edit)).setText("ann@mail.example");
        activity.findViewById(R.id.confirmbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.done).performClick();
        waitFor(() -> "Email in use".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("old@mail.example", saved().userEmail);
    }

    @Test
    public void birthdayShowsTheSavedDateAndSendsThePickedOne() throws Exception {
        // Stored dates use the month counted from 1 with no zero padding. DatePicker months count
        // from 0, which is why May shows as 4 below.
        login.BirthDay = "1990-5-20";
        keep();
        server.answer(MAIN, "/Account/EditUserInfo", ok("{\"AddPowerNum\":1}"));
        BirthActivity activity = start(BirthActivity.class);
        DatePicker date = activity.findViewById(R.id.date);
        assertEquals(1990, date.getYear());
        assertEquals(4, date.getMonth());
        assertEquals(20, date.getDayOfMonth());
        // Picks 2 January 1985, with month index 0. It is posted and stored as "1985-1-2": the
        // month is shifted up by one and neither part is padded.
        date.updateDate(1985, 0, 2);
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // EType=9 selects the birthday on the shared EditUserInfo endpoint.
        assertTrue(posted("/Account/EditUserInfo").contains("EType=9&Content=1985-1-2"));
        assertEquals("1985-1-2", shadowOf(activity).getResultIntent().getStringExtra("birth"));
        assertEquals("1985-1-2", saved().BirthDay);
    }

    @Test
    public void certificatePictureIsPickedThenSent() throws Exception {
        server.answer(MAIN, "/Service/UpdateSupplierApproveInfo", ok("{}"));
        // The title is the certificate-picture string, and the later post carries
        // updatetype=supapproveimg. With no picture yet, confirm is disabled and the hint view is
        // visible.
        MyinfoPicActivity activity = start(MyinfoPicActivity.class,
                new Intent().putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.com_info_cerpic)));
        assertFalse(activity.findViewById(R.id.confirmbtn).isEnabled());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.hintview).getVisibility());
        activity.findViewById(R.id.choose_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryMoreActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for a single image through the count extra.
        assertEquals(1, pick.getIntExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 0));
        // The result holds both a local path list and a URL array. The posted approveimage is the
        // URL entry, not the local path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("GALLERYMOREACTIVITY_IMAGE_URI_ARRAY", new ArrayList<>(Arrays.asList("/sdcard/cer.png")))
                .putExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY", new String[]{"http://img.market.example/cer.png"}));
        assertTrue(activity.findViewById(R.id.confirmbtn).isEnabled());
        // Once a picture has been chosen, the label changes to the sec_new_image text.
        assertEquals(activity.getString(R.string.sec_new_image), text(activity, R.id.mtinfo_text));
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        String body = posted("/Service/UpdateSupplierApproveInfo");
        assertTrue(body, body.contains("approveimage=http%3A%2F%2Fimg.market.example%2Fcer.png") && body.contains("updatetype=supapproveimg"));
        assertEquals(activity.getString(R.string.operation_successfully_completed), ShadowToast.getTextOfLatestToast());
        // The chosen URL goes back to the caller under "String", after the success toast.
        assertEquals("http://img.market.example/cer.png", shadowOf(activity).getResultIntent().getStringExtra("String"));
    }

    @Test
    public void aFailedCertificatePictureUploadSaysSoAndStays() throws Exception {
        // no answer for /Service/UpdateSupplierApproveInfo: the stand-in server replies 404
        MyinfoPicActivity activity = start(MyinfoPicActivity.class,
                new Intent().putExtra("images", "http://img.market.example/cer.png"));
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestsTo(MAIN, "/Service/UpdateSupplierApproveInfo").size());
        assertFalse(activity.isFinishing());
        // Backing out after the failed save leaves RESULT_CANCELED, because no result was set.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedCompanyImagesSaveSaysSoAndStays() throws Exception {
        // nothing opens CompanyImagesActivity; it is started with the images extra its onCreate reads.
        // No answer for /Service/UpdateSupplierApproveInfo: the stand-in server replies 404
        CompanyImagesActivity activity = start(CompanyImagesActivity.class, new Intent()
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("http://img.market.example/a.png"))));
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // One save request is made, and the activity stays open after the network_error toast.
        assertEquals(1, server.requestsTo(MAIN, "/Service/UpdateSupplierApproveInfo").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedCompanyImageUploadSavesNothingAndSaysSo() throws Exception {
        // no answer for /API/UploadImg: the stand-in server replies 404
        server.answer(MAIN, "/Service/UpdateSupplierApproveInfo", ok("{}"));
        // Started with no images, so the first grid cell opens the gallery picker.
        CompanyImagesActivity activity = start(CompanyImagesActivity.class, new Intent());
        java.io.File picture = new java.io.File(activity.getFilesDir(), "c1.jpg");
        // A small real file gives the upload something to read.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf((android.widget.GridView) activity.findViewById(R.id.gridview)).performItemClick(0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryMoreActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("pathlist", new ArrayList<>(Arrays.asList(picture.getPath()))));
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The upload is tried once. Because it failed, the save endpoint is never called: the save
        // waits on every upload succeeding.
        assertEquals(1, server.requestsTo("img.market.example", "/API/UploadImg").size());
        assertTrue(server.requestsTo(MAIN, "/Service/UpdateSupplierApproveInfo").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void companyInfoSendsTheEditedNameAndTheKeptPhotos() throws Exception {
        login.companyName = "Acme";
        login.CompanyAdress = "Road 1";
        // CompanyImage holds the kept photo URLs as one comma-separated string.
        login.CompanyImage = "http://img.market.example/a.png,http://img.market.example/b.png";
        keep();
        // A raw reply whose state code is 0 counts as success here, without the ok() helper.
        server.answer(MAIN, "/Service/SaveCustomerCompany", "{\"state\":{\"code\":0,\"errorMsg\":\"Saved\"}}");
        CompanyInfoActivity activity = start(CompanyInfoActivity.class);
        assertEquals("Acme", text(activity, R.id.company_name_edit));
        assertEquals("Road 1", text(activity, R.id.comapany_adress_edit));
        // After this click the kept list is only a.png, so in this setup the button removes the
        // second image.
        activity.findViewById(R.id.sec_del_image).performClick();
        ((EditText) activity.findViewById(R.id.company_name_edit)).setText("Acme Ltd");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        String body = posted("/Service/SaveCustomerCompany");
        // Spaces are form-encoded as '+', and environmentimages is the last field, holding the
        // remaining URL.
        assertTrue(body, body.contains("companyname=Acme+Ltd") && body.contains("companyaddress=Road+1")
                && body.endsWith("environmentimages=http%3A%2F%2Fimg.market.example%2Fa.png"));
        assertEquals("Acme Ltd", shadowOf(activity).getResultIntent().getStringExtra("companyName"));
        assertEquals("Acme Ltd", saved().companyName);
        // The stored CompanyImage is replaced by the kept list.
        assertEquals("http://img.market.example/a.png", saved().CompanyImage);
    }

    @Test
    public void companyInfoIsNotSavedWhenANewPhotoFailsToUpload() throws Exception {
        server.answer(MAIN, "/Service/SaveCustomerCompany", "{\"state\":{\"code\":0,\"errorMsg\":\"Saved\"}}");
        CompanyInfoActivity activity = start(CompanyInfoActivity.class);   // the image host gives no answer
        // The add-photo cell opens a dialog, and its gallery option starts a picker.
        activity.findViewById(R.id.frist_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // A real 4×4 JPEG is written so the picked file can be decoded.
        java.io.File picture = java.io.File.createTempFile("shop", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first result returns the picked file's URI. The activity then starts another
        // activity, whose "path" extra names the file to upload.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", picture.getPath()));
        activity.findViewById(R.id.confirmbtn).performClick();
        // The upload fails, the remark_friend_failed toast is shown, and SaveCustomerCompany is
        // never requested.
        waitFor(() -> activity.getString(R.string.remark_friend_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requestsTo(MAIN, "/Service/SaveCustomerCompany").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nameEditorDropsSymbolsAndSendsTheName() throws Exception {
        login.firstName = "Tom";
        server.answer(MAIN, "/Account/EditUserInfo", ok("{\"AddPowerNum\":2}"));
        UpdateActivity activity = start(UpdateActivity.class,
                new Intent().putExtra("login", login).putExtra("itemtype", 0));
        EditText name = activity.findViewById(R.id.markfirstname);
        assertEquals("Tom", name.getText().toString());
        // A single character keeps confirm disabled.
        name.setText("J");
        assertFalse(activity.findViewById(R.id.confirmbtn).isEnabled());
        // Input filtering drops the space and punctuation, so "Jo hn!" becomes "John" and confirm
        // enables.
        name.setText("Jo hn!");
        assertEquals("John", name.getText().toString());
        assertTrue(activity.findViewById(R.id.confirmbtn).isEnabled());
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        // EType=3 selects the name on the shared EditUserInfo endpoint.
        assertTrue(posted("/Account/EditUserInfo").contains("EType=3&Content=John"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("John", saved().firstName);
    }

    @Test
    public void signatureEditorSavesTheSignatureAndKeepsTheName() throws Exception {
        login.firstName = "Tom";
        login.userSign = "Hi";
        keep();
        server.answer(MAIN, "/Account/EditUserInfo", ok("{\"AddPowerNum\":1}"));
        UpdateActivity activity = start(UpdateActivity.class,
                new Intent().putExtra("login", login).putExtra("itemtype", 1));
        EditText sign = activity.findViewById(R.id.markfirstname);
        assertEquals("Hi", sign.getText().toString());
        sign.setText("Selling lamps");
        activity.findViewById(R.id.confirmbtn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Selling lamps", saved().userSign);
        // Saving the signature leaves the stored first name untouched.
        assertEquals("Tom", saved().firstName);
    }
}
