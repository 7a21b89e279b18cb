/*
 * Drives the storage module's jsmethod_ entry points the way a page would, checking buckets,
 * objects, uploads, downloads, ACLs, CORS and lifecycle rules. Each call gets a UZModuleContext
 * built from JSON arguments, whose callback pushes a Result into a queue. start returns that
 * queue, next takes one answer within five seconds, and ok and fails expect a success or an error.
 * Calls that answer more than once, such as uploads and downloads, leave progress Results first
 * and then a final one with last set.
 */
package com.example.qcloudcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The storage module as the module host runs it: jsmethod_* calls with the page's arguments, the
// results handed back through each call's context. The store outlives a test, so each test has its
// own buckets.
@RunWith(RobolectricTestRunner.class)
public class UzQCloudCosTest {

    /**
     * Put into the module's config as appID and expected back as the identifier in service, ACL
     * and grant results.
     */
    private static final String APP = "1250000000";

    /**
     * One callback answer: the success JSON, the error JSON, and whether the module marked it as
     * the last answer for that call.
     */
    private record Result(JSONObject ret, JSONObject err, boolean last) {
    }

    /**
     * Lets a method reference such as cos::jsmethod_putBucket be handed to the helpers, which only
     * need to pass it a context.
     */
    private interface Js {
        void call(UZModuleContext context);
    }

    private Application app;
    private UzQCloudCos cos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cos = module("key");
    }

    /**
     * Builds a module from the configured app ID, id, the given secret key and region, and runs
     * jsmethod_init with empty arguments and no callback before any other call.
     */
    private UzQCloudCos module(String secretKey) {
        AppInfo info = new AppInfo();
        info.putFeatureValue("QCloudCOS", "appID", APP);
        info.putFeatureValue("QCloudCOS", "secretId", "id");
        info.putFeatureValue("QCloudCOS", "secretKey", secretKey);
        info.putFeatureValue("QCloudCOS", "regionName", "ap-guangzhou");
        UzQCloudCos module = new UzQCloudCos(new UZWebView(app, info));
        module.jsmethod_init(new UZModuleContext(new JSONObject(), null));
        return module;
    }

    /**
     * org.json accepts the lenient argument strings the tests use, with unquoted keys and single
     * quotes.
     */
    private static UZModuleContext context(String args, BlockingQueue<Result> results) throws Exception {
        return new UZModuleContext(new JSONObject(args), (ret, err, last) -> results.add(new Result(ret, err, last)));
    }

    private static BlockingQueue<Result> start(Js method, String args) throws Exception {
        BlockingQueue<Result> results = new LinkedBlockingQueue<>();
        method.call(context(args, results));
        return results;
    }

    /**
     * A null from the five-second poll means the module never answered, which fails the test with
     * "no result".
     */
    private static Result next(BlockingQueue<Result> results) throws InterruptedException {
        Result result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull("no result", result);
        return result;
    }

    /**
     * Expects no error and returns the success JSON.
     */
    private static JSONObject ok(Js method, String args) throws Exception {
        Result result = next(start(method, args));
        assertNull(String.valueOf(result.err), result.err);
        return result.ret;
    }

    /**
     * Expects status false and returns the error JSON, whose code and msg the tests check.
     */
    private static JSONObject fails(Js method, String args) throws Exception {
        Result result = next(start(method, args));
        assertFalse(result.ret.getBoolean("status"));
        return result.err;
    }

    private static void assertErr(int code, String msg, JSONObject err) throws Exception {
        assertEquals(code, err.getInt("code"));
        assertEquals(msg, err.getString("msg"));
    }

    private String file(String name, String text) throws Exception {
        Files.write(new File(app.getFilesDir(), name).toPath(), text.getBytes());
        return "fs://" + name;
    }

    /**
     * Each key is uploaded from the same file f, rewritten first with the key as its content, so
     * each object holds its own key.
     */
    private void put(String bucket, String... keys) throws Exception {
        for (String key : keys) {
            ok(cos::jsmethod_putObject, "{bucket:'" + bucket + "',object:'" + key + "',path:'" + file("f", key) + "'}");
        }
    }

    /**
     * Reads bucket.list[i].field and joins the values with commas; an empty list gives an empty
     * string.
     */
    private static String keys(JSONObject listing, String list, String field) throws Exception {
        JSONArray items = listing.getJSONObject("bucket").getJSONArray(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(i == 0 ? "" : ",").append(items.getJSONObject(i).getString(field));
        }
        return names.toString();
    }

    /**
     * Wraps the ACL under bucket to reuse keys, giving the grant identifiers, a space, and then
     * the matching permissions.
     */
    private static String grants(JSONObject acl) throws Exception {
        return keys(new JSONObject().put("bucket", acl), "aCLGrants", "identifier") + " "
                + keys(new JSONObject().put("bucket", acl), "aCLGrants", "permission");
    }

    @Test
    public void uploadReportsProgressThenTheObjectIsListed() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'up'}");
        // 2500 bytes arrive in steps of 1024: progress reports 1024, 2048, then the remaining 452
        // for 2500. None of these is last; a finished answer marked last follows.
        String path = file("cat.jpg", "c".repeat(2500));
        BlockingQueue<Result> upload = start(cos::jsmethod_beginUpload,
                "{bucket:'up',object:'2024/cat.jpg',path:'" + path + "'}");
        for (int complete : new int[] {1024, 2048, 2500}) {
            Result step = next(upload);
            assertEquals(complete, step.ret.getLong("complete"));
            assertEquals(2500, step.ret.getLong("target"));
            assertTrue(step.ret.getBoolean("status"));
            assertFalse(step.last);
        }
        Result end = next(upload);
        assertTrue(end.ret.getBoolean("finished") && end.last);
        // abortUpload still succeeds after the upload has finished, and the last state logged
        // under the ContentValues tag is COMPLETED.
        ok(cos::jsmethod_abortUpload, "{}");
        List<ShadowLog.LogItem> states = ShadowLog.getLogsForTag("ContentValues");
        assertEquals("COMPLETED", states.get(states.size() - 1).msg);

        put("up", "2024/dog.jpg", "2025/a.txt", "readme.txt");
        // With delimiter /, the keys under 2024/ and 2025/ are folded into CommonPrefixes and only
        // readme.txt is listed as content. A prefix of 2024/ lists both keys under it, cat before
        // dog.
        JSONObject top = ok(cos::jsmethod_getBucket, "{bucket:'up',delimiter:'/'}");
        assertEquals("2024/,2025/", keys(top, "CommonPrefixes", "prefix"));
        assertEquals("readme.txt", keys(top, "contentList", "key"));
        JSONObject in2024 = ok(cos::jsmethod_getBucket, "{bucket:'up',prefix:'2024/',delimiter:'/'}");
        assertEquals("2024/cat.jpg,2024/dog.jpg", keys(in2024, "contentList", "key"));
        JSONObject cat = in2024.getJSONObject("bucket").getJSONArray("contentList").getJSONObject(0);
        assertEquals(2500, cat.getLong("size"));
        // The eTag is the MD5 of the uploaded bytes in lowercase hex.
        assertEquals(md5("c".repeat(2500)), cat.getString("eTag"));
        assertEquals("STANDARD", cat.getString("storageClass"));
    }

    @Test
    public void abortStopsTheUploadAtItsNextPart() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'abort'}");
        String path = file("big.bin", "b".repeat(3000));
        BlockingQueue<Result> upload = new LinkedBlockingQueue<>();
        BlockingQueue<Result> abort = new LinkedBlockingQueue<>();
        // The callback aborts during the first progress answer, so the 3000-byte upload stops
        // before its next part. The abort succeeds, the object is never stored, and exactly one
        // progress answer of 1024 arrives.
        cos.jsmethod_beginUpload(new UZModuleContext(new JSONObject("{bucket:'abort',object:'big',path:'" + path + "'}"),
                (ret, err, last) -> {
                    upload.add(new Result(ret, err, last));
                    try {
                        cos.jsmethod_abortUpload(context("{}", abort));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }));
        assertTrue(next(abort).ret.getBoolean("status"));
        assertErr(404, "NoSuchKey", fails(cos::jsmethod_headObject, "{bucket:'abort',object:'big'}"));
        assertEquals(1024, next(upload).ret.getLong("complete"));
        assertTrue(upload.isEmpty());
    }

    @Test
    public void bucketsAreCreatedOnceAndDescribed() throws Exception {
        // A second bucket of the same name gets 409. An empty name only shows a toast and never
        // calls back, which is checked at the end after later calls have answered.
        ok(cos::jsmethod_putBucket, "{bucket:'desc'}");
        assertErr(409, "BucketAlreadyExists", fails(cos::jsmethod_putBucket, "{bucket:'desc'}"));
        BlockingQueue<Result> empty = start(cos::jsmethod_putBucket, "{bucket:''}");
        assertEquals("bucket传入为空", ShadowToast.getTextOfLatestToast());
        // headBucket reports existence as status, and the location and service listing echo the
        // configured region and app ID.
        assertTrue(ok(cos::jsmethod_headBucket, "{bucket:'desc'}").getBoolean("status"));
        assertEquals("ap-guangzhou", ok(cos::jsmethod_getBucketLocation, "{bucket:'desc'}").getString("locationConstraint"));
        JSONObject service = ok(cos::jsmethod_getService, "{}");
        assertEquals(APP, service.getString("identifier"));
        assertTrue(keys(new JSONObject().put("bucket", service), "buckets", "name").contains("desc"));
        assertTrue(keys(new JSONObject().put("bucket", service), "buckets", "location").contains("ap-guangzhou"));
        assertTrue(empty.isEmpty());
    }

    @Test
    public void bucketAclCorsAndLifecycleRoundTrips() throws Exception {
        // The canned ACL plus grantReadAndroid give grants for the owner, AllUsers and the pair
        // 100:200, with permissions 2, 0 and 0.
        ok(cos::jsmethod_putBucket, "{bucket:'site',accessControlList:'public-read',grantReadAndroid:['100','200']}");
        JSONObject acl = ok(cos::jsmethod_getBucketACL, "{bucket:'site'}");
        assertEquals(APP, acl.getString("identifier"));
        assertEquals(APP + ",AllUsers,100:200 2,0,0", grants(acl));
        // putBucketACL replaces the grants rather than adding to them: the AllUsers entry is gone,
        // and the write and full-control pairs appear with 1 and 2.
        ok(cos::jsmethod_putBucketACL, "{bucket:'site',grantWriteAndroid:['100','300'],grantFullControlAndroid:['100','400']}");
        assertEquals(APP + ",100:300,100:400 2,1,2", grants(ok(cos::jsmethod_getBucketACL, "{bucket:'site'}")));

        String cors = "{bucket:'site',rules:[{identifier:'web',allowedOrigin:'https://a.example',maxAgeSeconds:60,"
                + "allowedHeader:['x-note'],allowedMethod:['PUT','GET'],exposeHeader:'ETag'}]}";
        String options = "{bucket:'site',object:'o',origin:'https://a.example',accessControlRequestMethod:'PUT',"
                + "accessControlRequestHeaders:['X-Note']}";
        // Before any CORS rule the bucket reports none, and a preflight request is refused with
        // 403.
        assertErr(404, "NoSuchCORSConfiguration", fails(cos::jsmethod_getBucketCORS, "{bucket:'site'}"));
        assertErr(403, "AccessForbidden", fails(cos::jsmethod_optionsObject, options));
        ok(cos::jsmethod_putBucketCORS, cors);
        // a rule that doesn't parse is refused and leaves the bucket's rules alone
        assertEquals(-1, fails(cos::jsmethod_putBucketCORS, cors.replace(",exposeHeader:'ETag'", "")).getInt("code"));
        // The stored rule is the first one. The request header X-Note matches the allowed x-note
        // and PUT is allowed, while DELETE is refused.
        JSONObject rule = ok(cos::jsmethod_getBucketCORS, "{bucket:'site'}").getJSONArray("rules").getJSONObject(0);
        assertEquals("web https://a.example 60 [\"x-note\"] [\"PUT\",\"GET\"] ETag", rule.getString("identifier") + " "
                + rule.getString("allowedOrigin") + " " + rule.getInt("maxAgeSeconds") + " " + rule.getJSONArray("allowedHeader")
                + " " + rule.getJSONArray("allowedMethod") + " " + rule.getString("exposeHeader"));
        assertTrue(ok(cos::jsmethod_optionsObject, options).getBoolean("status"));
        assertErr(403, "AccessForbidden", fails(cos::jsmethod_optionsObject, options.replace("'PUT'", "'DELETE'")));
        ok(cos::jsmethod_deleteBucketCORS, "{bucket:'site'}");
        assertErr(404, "NoSuchCORSConfiguration", fails(cos::jsmethod_getBucketCORS, "{bucket:'site'}"));

        // The first lifecycle set is stored and a second put then fails with code -1; deleting
        // twice gives 404 the second time.
        ok(cos::jsmethod_putBucketLifecycle, "{bucket:'site',rules:[{identifier:'old',status:0,filter:{prefix:'logs/'},"
                + "expiration:{days:30},transition:{days:10},noncurrentVersionExpiration:{noncurrentDays:5}}]}");
        assertEquals(-1, fails(cos::jsmethod_putBucketLifecycle, "{bucket:'site',rules:[{identifier:'new',status:0,"
                + "filter:{prefix:'tmp/'},expiration:{days:1}}]}").getInt("code"));
        ok(cos::jsmethod_deleteBucketLifeCycle, "{bucket:'site'}");
        assertErr(404, "NoSuchLifecycleConfiguration", fails(cos::jsmethod_deleteBucketLifeCycle, "{bucket:'site'}"));
    }

    @Test
    public void objectsAreGotHeadedCopiedAndDeleted() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'src'}");
        ok(cos::jsmethod_putBucket, "{bucket:'dst'}");
        ok(cos::jsmethod_putObject, "{bucket:'src',object:'a.txt',path:'" + file("a.txt", "hello") + "'}");

        // headObject answers inside result, giving the object's type and storage class.
        JSONObject head = ok(cos::jsmethod_headObject, "{bucket:'src',object:'a.txt'}").getJSONObject("result");
        assertEquals("normal STANDARD", head.getString("cosObjectType") + " " + head.getString("cosStorageClass"));

        BlockingQueue<Result> get = start(cos::jsmethod_getObject,
                "{bucket:'src',object:'a.txt',savePath:'fs://down',localFileName:'got.txt'}");
        JSONObject step = next(get).ret;
        assertEquals("5 5", step.getLong("complete") + " " + step.getLong("target"));
        assertTrue(next(get).last);
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "down/got.txt").toPath())));

        String copy = "{bucket:'dst',object:'b.txt',sourceBucket:'src',sourceObject:'a.txt',sourceAPPID:'" + APP
                + "',sourceRegion:'ap-guangzhou'}";
        // A copy keeps the source bytes, so its eTag is the MD5 of hello; naming a missing source
        // gives 404 NoSuchKey.
        assertEquals(md5("hello"), ok(cos::jsmethod_copyObject, copy).getString("eTag"));
        assertEquals("b.txt", keys(ok(cos::jsmethod_getBucket, "{bucket:'dst'}"), "contentList", "key"));
        assertErr(404, "NoSuchKey", fails(cos::jsmethod_copyObject, copy.replace("a.txt", "none")));

        // public-read-write grants AllUsers twice, with permissions 0 and 1, next to the owner's
        // 2.
        ok(cos::jsmethod_putObjectACL, "{bucket:'src',object:'a.txt',accessControlList:'public-read-write'}");
        JSONObject acl = ok(cos::jsmethod_getObjectACL, "{bucket:'src',object:'a.txt'}");
        assertEquals(APP, acl.getJSONObject("owner").getString("identifier"));
        assertEquals(APP + ",AllUsers,AllUsers 2,0,1", grants(acl));

        // After the delete, both headObject and getObject report 404 NoSuchKey.
        ok(cos::jsmethod_deleteObject, "{bucket:'src',object:'a.txt'}");
        assertErr(404, "NoSuchKey", fails(cos::jsmethod_headObject, "{bucket:'src',object:'a.txt'}"));
        assertErr(404, "NoSuchKey", fails(cos::jsmethod_getObject,
                "{bucket:'src',object:'a.txt',savePath:'fs://down',localFileName:'x'}"));
    }

    @Test
    public void multiDeleteRemovesTheNamedObjects() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'multi'}");
        put("multi", "a", "b", "c");
        // A name not in the bucket, such as none, does not stop the others from being deleted.
        ok(cos::jsmethod_deleteMultipleObject, "{bucket:'multi',deleteObjects:['a','c','none']}");
        assertEquals("b", keys(ok(cos::jsmethod_getBucket, "{bucket:'multi'}"), "contentList", "key"));
    }

    @Test
    public void multipartInitiationGivesANewUploadId() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'parts'}");
        // The upload ID must be non-empty, and a missing bucket is refused with 404.
        assertFalse(ok(cos::jsmethod_initiateMultipartUpload, "{bucket:'parts',object:'v.mp4'}").getString("uploadId").isEmpty());
        assertErr(404, "NoSuchBucket", fails(cos::jsmethod_initiateMultipartUpload, "{bucket:'none',object:'v.mp4'}"));
    }

    @Test
    public void emptyArgumentsStopTheCall() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'empty'}");
        // Each empty required argument shows its own toast, and the call gets no answer; results
        // is checked only after a later call has answered.
        BlockingQueue<Result> results = start(cos::jsmethod_initiateMultipartUpload, "{bucket:'empty'}");
        assertEquals("传入object为空", ShadowToast.getTextOfLatestToast());
        start(cos::jsmethod_putBucketLifecycle, "{bucket:'empty'}");
        assertEquals("传入数组为空", ShadowToast.getTextOfLatestToast());
        ok(cos::jsmethod_getService, "{}");
        assertTrue(results.isEmpty());
    }

    @Test
    public void missingBucketsAndBadSecretsReachErrorBack() throws Exception {
        ok(cos::jsmethod_putBucket, "{bucket:'errs'}");
        String upload = "{bucket:'nobucket',object:'o',path:'" + file("o", "o") + "'}";
        // A missing bucket is an error for uploads and ACL reads, but headBucket answers without
        // an error and with status false.
        assertErr(404, "NoSuchBucket", fails(cos::jsmethod_beginUpload, upload));
        assertErr(404, "NoSuchBucket", fails(cos::jsmethod_getBucketACL, "{bucket:'nobucket'}"));
        assertFalse(ok(cos::jsmethod_headBucket, "{bucket:'nobucket'}").getBoolean("status"));
        // A local file that does not exist fails with code -1.
        assertEquals(-1, fails(cos::jsmethod_beginUpload, "{bucket:'errs',object:'o',path:'fs://gone'}").getInt("code"));
        // a client-side failure: the save folder is a file
        put("errs", "o");
        assertEquals(-1, fails(cos::jsmethod_getObject, "{bucket:'errs',object:'o',savePath:'fs://f',localFileName:'x'}").getInt("code"));

        // A module rebuilt with another secret key is refused with 403 AccessDenied by getService
        // and beginUpload alike.
        cos = module("");
        assertErr(403, "AccessDenied", fails(cos::jsmethod_getService, "{}"));
        assertErr(403, "AccessDenied", fails(cos::jsmethod_beginUpload, upload.replace("nobucket", "errs")));
    }

    /**
     * Lowercase hex MD5, zero-padded to 32 digits so leading zero bytes are kept, in the same form
     * as the eTag.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }
}
