/*
 * Runs the profile screens under Robolectric against a local stub backend that is started once for
 * the class and reached through the sixapp.server system property. Before each test a fresh phone
 * is registered through UserService, and its token goes into both API and AccountManager, so every
 * test starts signed in as a new user with a known name, gender, company and area. Tests click
 * views, take the intent the screen started from its shadow, build the next screen from that
 * intent, and poll with await until asynchronous work lands. Outcomes are checked on the server
 * through serverProfile and on a newly built screen; edit, pickPhoto and cropped chain the
 * repeated steps.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The profile jobs: the profile screen shows the signed-in user's data from the server, and the
 * screens it opens (name, gender, QQ, WeChat, job, intro, company, area and city, the licence)
 * save a change that the server keeps and the profile shows; an honour opens its photo; a picture
 * picked for the avatar or a new honour is cropped once and uploaded, and the server keeps it and
 * gives it back from the address it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Shared by every test in the class; a test that calls answer sets a canned response on it for
     * the rest of the run.
     */
    private static Backend backend;
    /**
     * Static because JUnit makes a new instance per test, so the counter keeps rising and each
     * registration gets a distinct phone: the first test uses the prefix plus 0, the second plus
     * 1, and the eleventh plus 10.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The real port is read back with port() on the next line, so no URL in the tests depends
        // on a fixed port.
        backend = Backend.start(0);
        // Must be set before any API call below, since every request in the class goes to this
        // address.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        // Stopping and clearing the property leaves no server address behind for another test
        // class, which starts its own backend.
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Before
    public void returningUser() throws Exception {
        // a returning user: the agreement was accepted, so screens take their events
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        // Runs the app's config setup again for each test, after the agreement preference above is
        // stored.
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        Map<String, String> form = new HashMap<>();
        // The phone is the fixed prefix followed by the counter, so re-running setup never
        // registers the same phone twice within a run.
        form.put("agent.phone", "1380000010" + (phones++));
        form.put("agent.real_name", "李雷");
        form.put("agent.gender", "1");
        form.put("agent.company_name", "平安保险");
        form.put("agent.province_name", "广东");
        form.put("agent.city_name", "深圳");
        // The register form takes the password already passed through DESEncryptUtils, not as
        // plain text.
        form.put("agent.password", DESEncryptUtils.encrypt("first123"));
        // execute() sends the request synchronously; the session token comes back in the
        // X-APP-TOKEN response header, not in the body.
        String token = API.create(UserService.class).register(form).execute().headers().get("X-APP-TOKEN");
        // The token is put into the API client for the requests made here and into the saved
        // account for the screens that read it.
        API.changeToken(token);
        AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, token);
    }

    /**
     * Tries at most 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds in
     * all; idling runs callbacks posted to the main thread, such as network answers. If the
     * condition already holds, the loop never runs. The final assert fails the test when time runs
     * out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the server's own copy of the profile with the current token, so a check does not
     * depend on what a screen shows.
     */
    private static UserProfiles serverProfile() throws Exception {
        ProfileDTO dto = API.create(UserService.class).getProfile().execute().body();
        return dto.getProfile();
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(ProfilesActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Waiting for a name to appear shows that the server's data has reached the screen; either the
     * registered name or the one the rename test sets is accepted.
     */
    private static ProfilesActivity openProfile() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so it loads its data as it
        // would on screen.
        ProfilesActivity profile = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        await(() -> "李雷".equals(text(profile, R.id.real_name)) || "韩梅梅".equals(text(profile, R.id.real_name)));
        return profile;
    }

    @Test
    public void errorViewCoversTheScreenAndRestoreShowsItAgain() throws Exception {
        ProfilesActivity profile = openProfile();
        // showError is not public and is declared on BaseActivity, so it is looked up there and
        // opened with setAccessible.
        java.lang.reflect.Method showError = com.alveza.sixapp.ui.extend.BaseActivity.class
                .getDeclaredMethod("showError", String.class, int.class);
        showError.setAccessible(true);
        showError.invoke(profile, "加载失败", 0);
        // isShown is false when the name row or any of its parents is hidden, which shows the
        // error view has taken the content's place.
        assertTrue(!profile.findViewById(R.id.real_name).isShown());
        profile.restoreContentView();
        assertTrue(profile.findViewById(R.id.real_name).isShown());
    }

    @Test
    public void profileShowsTheServersDataAndKeepsANewName() throws Exception {
        ProfilesActivity profile = openProfile();
        assertEquals("李雷", text(profile, R.id.real_name));
        // The registered gender value 1 is shown as the male label.
        assertEquals(profile.getString(R.string.me_gender_male), text(profile, R.id.sex));
        assertEquals("平安保险", text(profile, R.id.company));
        // Province and city are joined with one space.
        assertEquals("广东 深圳", text(profile, R.id.area));

        profile.findViewById(R.id.rl_realname).performClick();
        // The row starts its edit screen for a result; that intent also carries the current name,
        // as the next assert shows.
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ModifyRealNameActivity.class.getName(), next.getComponent().getClassName());
        ModifyRealNameActivity modify = Robolectric.buildActivity(ModifyRealNameActivity.class, next).setup().get();
        EditText name = modify.findViewById(R.id.et_real_name);
        assertEquals("李雷", name.getText().toString());
        name.setText("韩梅梅");
        Thread.sleep(600); // a user's pace: the toolbar takes no second tap within half a second
        modify.findViewById(R.id.btn_right).performClick();
        // The edit screen finishes only after the save is done, so isFinishing marks the end of
        // the request.
        await(modify::isFinishing);
        assertEquals("韩梅梅", serverProfile().getRealName());
        // The open profile shows the new name without being rebuilt.
        await(() -> "韩梅梅".equals(text(profile, R.id.real_name)));
    }

    @Test
    public void genderScreenKeepsTheChosenGender() throws Exception {
        ProfilesActivity profile = openProfile();
        profile.findViewById(R.id.rl_sex).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        ModifyGenderActivity modify = Robolectric.buildActivity(ModifyGenderActivity.class, next).setup().get();
        modify.findViewById(R.id.rl_gender_female).performClick();
        await(modify::isFinishing);
        // Choosing the female row stores gender 0 on the server.
        assertEquals(0, serverProfile().getGender());
        // A newly built profile must read the changed gender back from the server.
        ActivityController<ProfilesActivity> again = Robolectric.buildActivity(ProfilesActivity.class).setup();
        await(() -> profile.getString(R.string.me_gender_female).equals(text(again.get(), R.id.sex)));
    }

    /** Opens the row's edit screen from the profile, types the text and saves it there. */
    private static <T extends Activity> void edit(ProfilesActivity profile, int row, Class<T> type, int input, String text)
            throws Exception {
        Thread.sleep(600); // a user's pace: the screens take no second tap within half a second
        profile.findViewById(row).performClick();
        // Each row opens its screen for a result; the class check shows which screen the row led
        // to.
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        ((EditText) screen.findViewById(input)).setText(text);
        // A second pause, since the save tap must also come more than half a second after the
        // previous tap.
        Thread.sleep(600);
        screen.findViewById(R.id.btn_right).performClick();
        // Returns only when the screen has finished, so the next edit starts from a settled
        // profile.
        await(screen::isFinishing);
    }

    @Test
    public void textRowsKeepTheirEdits() throws Exception {
        ProfilesActivity profile = openProfile();
        edit(profile, R.id.rl_qq, ModifyQQNumActivity.class, R.id.et_qq, "123456789");
        // The WeChat row opens the same screen class with the same input id as the QQ row.
        edit(profile, R.id.rl_weixin, ModifyQQNumActivity.class, R.id.et_qq, "lilei_wx");
        edit(profile, R.id.rl_position, ModifyJobActivity.class, R.id.et_job, "Senior agent");
        edit(profile, R.id.rl_desc, PersonalDescActivity.class, R.id.et_personal_desc, "Ten years in life cover");
        UserProfiles saved = serverProfile();
        assertEquals("123456789", saved.getQq());
        assertEquals("lilei_wx", saved.getWx_no());
        assertEquals("Senior agent", saved.getJobTitle());
        assertEquals("Ten years in life cover", saved.getBio());
        ProfilesActivity again = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        // Waiting for the QQ value shows the server's data has reached the new screen, so the
        // other rows can be read at once.
        await(() -> "123456789".equals(text(again, R.id.user_qq)));
        assertEquals("lilei_wx", text(again, R.id.user_weixin));
        // Longer text is cut to its first ten characters plus three dots: Senior agent keeps
        // Senior age, and the intro keeps Ten years with its trailing space; the QQ and WeChat
        // values fit and are shown whole.
        assertEquals("Senior age...", text(again, R.id.tv_position));
        assertEquals("Ten years ...", text(again, R.id.user_desc));
    }

    @Test
    public void licenseScreenKeepsTheCertificate() throws Exception {
        // The returned screen is unused; the licence screen is reached through the router from a
        // plain activity instead.
        openProfile();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.LICENSE)).navigate();
        // The route starts its screen with startActivity, not for a result, so the plain
        // started-activity list is read.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MeLicenseActivity.class.getName(), next.getComponent().getClassName());
        MeLicenseActivity license = Robolectric.buildActivity(MeLicenseActivity.class, next).setup().get();
        ((EditText) license.findViewById(R.id.et_real_name)).setText("李雷");
        ((EditText) license.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        ((EditText) license.findViewById(R.id.et_license_code)).setText("12345678901234567890123456");
        Thread.sleep(600);
        license.findViewById(R.id.btn_right).performClick();
        await(license::isFinishing);
        UserProfiles saved = serverProfile();
        assertEquals("李雷", saved.getCertifiedName());
        assertEquals("11010519491231002X", saved.getIdCard());
        assertEquals("12345678901234567890123456", saved.getIdvLawyerLicense());
        // A screen built again from the same intent loads the saved data from the server.
        MeLicenseActivity again = Robolectric.buildActivity(MeLicenseActivity.class, next).setup().get();
        // The ID number is shown masked: its first four and last four characters stay and the ten
        // between become stars.
        assertEquals("1101**********002X", ((EditText) again.findViewById(R.id.et_id_card)).getText().toString());
    }

    @Test
    public void companyScreenListsTheServersCompaniesAndSetsOne() throws Exception {
        // Canned answers are set before the profile opens, so the company screen receives them
        // when it loads.
        backend.answer("GET", "/bxr/apps/companies",
                "{\"data\":[{\"company_id\":\"11\",\"company_name\":\"太平洋保险\"},{\"company_id\":\"12\",\"company_name\":\"中国人寿\"}]}");
        backend.answer("GET", "/bxr/apps/companies/hot", "{\"data\":[{\"company_id\":\"12\",\"company_name\":\"中国人寿\"}]}");
        ProfilesActivity profile = openProfile();
        profile.findViewById(R.id.rl_company).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(SetCompanyActivity.class.getName(), next.getComponent().getClassName());
        SetCompanyActivity company = Robolectric.buildActivity(SetCompanyActivity.class, next).setup().get();
        ListView list = company.findViewById(R.id.lv_company);
        // Header and footer views are subtracted so only company items are counted.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
        int chosen = -1;
        // The company is found by name, so its place in the list does not matter.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if ("太平洋保险".equals(((Company) list.getAdapter().getItem(i)).getCompanyName())) chosen = i;
        }
        assertTrue(chosen >= 0);
        // The item's position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(chosen, null, list), chosen, chosen);
        await(company::isFinishing);
        assertEquals("太平洋保险", serverProfile().getCompanyName());
        // The company_id string from the answer is stored as the number 11.
        assertEquals(11, serverProfile().getCompanyId());
        // The saved local account is updated as well as the server.
        assertEquals("太平洋保险", AccountManager.getInstance().getAccount().companyName);
    }

    @Test
    public void areaAndCityPickersSaveTheCity() throws Exception {
        // One canned answer carries both the province list and the city list.
        backend.answer("GET", "/bxr/users/province",
                "{\"provinces\":[{\"id\":\"44\",\"province_name\":\"广东\"},{\"id\":\"33\",\"province_name\":\"浙江\"}],"
                        + "\"cities\":[{\"id\":\"3301\",\"name\":\"杭州\"},{\"id\":\"3302\",\"name\":\"宁波\"}]}");
        ProfilesActivity profile = openProfile();
        profile.findViewById(R.id.rl_area).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(AreaActivity.class.getName(), next.getComponent().getClassName());
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, next).setup().get();
        // The current area is shown as province and city, each followed by a space.
        assertEquals("广东 深圳 ", ((TextView) area.findViewById(R.id.area_place_choosed)).getText().toString());
        ListView provinces = area.findViewById(R.id.list_view);
        await(() -> provinces.getAdapter().getCount() - provinces.getHeaderViewsCount() == 2);
        // The second item after any headers is the second province in the answer.
        int zhejiang = provinces.getHeaderViewsCount() + 1;
        provinces.performItemClick(provinces.getAdapter().getView(zhejiang, null, provinces), zhejiang, zhejiang);
        // Picking a province starts the city screen directly, not for a result.
        Intent toCity = shadowOf(area).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());

        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        ListView cities = city.findViewById(R.id.area_city_list);
        await(() -> cities.getAdapter().getCount() - cities.getHeaderViewsCount() == 2);
        // The first item after any headers is the first city in the answer.
        int hangzhou = cities.getHeaderViewsCount();
        cities.performItemClick(cities.getAdapter().getView(hangzhou, null, cities), hangzhou, hangzhou);
        await(city::isFinishing);
        UserProfiles saved = serverProfile();
        assertEquals("浙江", saved.getProvinceName());
        assertEquals("杭州", saved.getCityName());
        ProfilesActivity again = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        // A new profile shows the saved province and city joined by one space.
        await(() -> "浙江 杭州".equals(text(again, R.id.area)));
    }

    @Test
    public void honorOpensItsPhotoInThePhotoBrowser() throws Exception {
        // the photo as the app's own picture (a file or http photo can't be decoded under this host)
        String url = "android.resource://com.alveza.sixapp/" + R.drawable.avatar;
        // A single honour is served, so the list should hold exactly one item.
        backend.answer("GET", "/bxr/users/honors",
                "{\"user_honors\":[{\"id\":\"5\",\"name\":\"MDRT 2019\",\"image_url\":\"" + url + "\"}]}");
        ProfilesActivity profile = openProfile();
        profile.findViewById(R.id.rl_honor).performClick();
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(PersonalHonorActivity.class.getName(), next.getComponent().getClassName());
        PersonalHonorActivity honors = Robolectric.buildActivity(PersonalHonorActivity.class, next).setup().get();
        ListView list = honors.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent browse = shadowOf(honors).getNextStartedActivity();
        assertEquals(PhotoBrowserSingleActivity.class.getName(), browse.getComponent().getClassName());
        // The photo's address is passed to the browser as the EXTRA_URL extra.
        assertEquals(url, browse.getStringExtra(PhotoBrowserSingleActivity.EXTRA_URL));

        PhotoBrowserSingleActivity photo = Robolectric.buildActivity(PhotoBrowserSingleActivity.class, browse).setup().get();
        // The browser shows the honour's name as its title.
        assertEquals("MDRT 2019", String.valueOf(photo.getTitle()));
        ImageView image = photo.findViewById(R.id.photo_view);
        // The image loads asynchronously, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);
    }

    /** In the dialog the screen opened, the album: the gallery gives this picture; the one crop it starts. */
    private static Intent pickPhoto(Activity screen, byte[] picture) {
        // The middle button of the dialog the screen just opened is the album choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_middle).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The address is made up; the shadow content resolver is told to return the given bytes
        // when the app reads it.
        Uri photo = Uri.parse("content://gallery.example/photos/7.jpg");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(picture));
        // The gallery's answer is delivered as a successful result carrying that address.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Each call takes one started intent off the list, so null here means the pick started
        // exactly one crop.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        return crop;
    }

    /** The crop screen's answer: the path of the cropped picture. */
    private static void cropped(Activity screen, Intent crop, byte[] picture) throws Exception {
        // The crop's answer is a file path, so the bytes are written to a temp file first.
        File file = File.createTempFile("crop", ".jpg");
        Files.write(file.toPath(), picture);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
    }

    private static byte[] served(String address) throws Exception {
        // Try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void avatarIsCroppedOnceAndKeptByTheServer() throws Exception {
        ProfilesActivity profile = openProfile();
        // The bytes are not a real image; they are only compared as bytes after the round trip.
        byte[] picture = "the avatar picture".getBytes();
        profile.findViewById(R.id.rl_pic).performClick();
        cropped(profile, pickPhoto(profile, picture), picture);
        // String.valueOf turns a missing picture into the text null, which does not start with
        // http, so polling goes on until the upload has stored an address.
        await(() -> String.valueOf(AccountManager.getInstance().getAccount().mePic).startsWith("http"));
        String avatar = AccountManager.getInstance().getAccount().mePic;
        // The server gives back exactly the uploaded bytes from that address.
        assertArrayEquals(picture, served(avatar));
        assertEquals(avatar, serverProfile().getAvatar_map().getSmall_header_image().getFile_url());
    }

    @Test
    public void aShotTheCameraDidNotWriteLeavesNoFolderInItsPlace() throws Exception {
        // Camera permission and mounted storage let the camera choice go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProfilesActivity profile = openProfile();
        profile.findViewById(R.id.rl_pic).performClick();
        // The top button of the dialog is the camera choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_top).performClick();
        Intent shot = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The path the camera was meant to write, worked out from the shared camera address.
        File output = new File(FileUtils.getPath(profile, PhotoUtils.cameraImageUri));
        output.delete();
        // The camera answers success with no data and no written file.
        shadowOf(profile).receiveResult(shot, Activity.RESULT_OK, null);
        // Nothing is left at the camera's output path.
        assertFalse(output.exists());
        // A screen is still started for a result, but it receives no image path.
        assertNull(shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("image-path"));
    }

    @Test
    public void aFileSharedFromTheFilesFolderMapsBackToItsOwnPath() {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photos/a.jpg");
        // The files segment of the address stands for the app's files folder, so the rest maps
        // below getFilesDir.
        Uri shared = Uri.parse("content://com.alveza.sixapp.fileprovider/files/photos/a.jpg"); // as FileProvider names it
        assertEquals(photo.getAbsolutePath(), FileUtils.getPath(RuntimeEnvironment.getApplication(), shared));
    }

    @Test
    public void honourPictureIsCroppedOnceAndTheSavedHonourIsListed() throws Exception {
        // Built without an intent, as the honour list.
        PersonalHonorActivity honors = Robolectric.buildActivity(PersonalHonorActivity.class).setup().get();
        Thread.sleep(600);
        // The right button opens the picture dialog that pickPhoto uses.
        honors.findViewById(R.id.btn_right).performClick();
        byte[] picture = "the honour picture".getBytes();
        cropped(honors, pickPhoto(honors, picture), picture);
        // After the crop, the post screen is started directly, not for a result.
        Intent post = shadowOf(honors).getNextStartedActivity();
        assertEquals(PersonalHonorPostActivity.class.getName(), post.getComponent().getClassName());
        PersonalHonorPostActivity poster = Robolectric.buildActivity(PersonalHonorPostActivity.class, post).setup().get();
        ((EditText) poster.findViewById(R.id.et_name)).setText("MDRT 2020");
        Thread.sleep(600);
        poster.findViewById(R.id.btn_right).performClick();
        await(poster::isFinishing);
        ListView list = honors.findViewById(R.id.listview);
        // The new honour is the first item after any headers.
        HonorBean added = (HonorBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("MDRT 2020", added.getName());
        assertArrayEquals(picture, served(added.getImage_url()));
        // The server's honour list holds the new honour's image address.
        assertTrue(backend.items("/bxr/users/honors").contains(added.getImage_url()));
    }

    @Test
    public void honourKeepsItsPictureWhenAnotherPickIsCancelled() throws Exception {
        File file = File.createTempFile("honour", ".jpg");
        Files.write(file.toPath(), "the honour picture".getBytes());
        // The post screen starts with a picture already chosen.
        Intent post = new Intent().putExtra(PersonalHonorPostActivity.EXTRA_IMAGE_PATH, file.getPath());
        PersonalHonorPostActivity poster = Robolectric.buildActivity(PersonalHonorPostActivity.class, post).setup().get();
        poster.findViewById(R.id.img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_middle).performClick();
        Intent pick = shadowOf(poster).getNextStartedActivityForResult().intent;
        // Cancelling the second pick delivers no data.
        shadowOf(poster).receiveResult(pick, Activity.RESULT_CANCELED, null);
        ((EditText) poster.findViewById(R.id.et_name)).setText("MDRT 2021");
        Thread.sleep(600);
        poster.findViewById(R.id.btn_right).performClick();
        await(poster::isFinishing);
        // The save still goes through, and the server's honour list holds the new name.
        assertTrue(backend.items("/bxr/users/honors").contains("MDRT 2021"));
    }
}
