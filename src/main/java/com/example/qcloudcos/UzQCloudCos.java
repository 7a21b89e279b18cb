/*
 * Bridges script calls from a UZModule host to the Tencent COS XML SDK, covering buckets, objects,
 * ACLs, CORS, lifecycle rules, uploads, downloads and copies. jsmethod_init reads the QCloudCOS
 * feature values and builds one CosXmlService and one TransferManager, which every later call
 * shares, so init has to run before the other methods. Most jsmethods read their arguments from
 * the UZModuleContext, show a Toast and return early when a required string is empty, then build a
 * request, sign it and send it asynchronously. The SDK listener turns a result into a JSON object
 * for moduleContext.success, or passes the client and service exceptions to CallBack.errorBack.
 * The task started by beginUpload is kept in a field so that abortUpload can cancel it later.
 */
package com.example.qcloudcos;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.DeleteBucketCORSRequest;
import com.tencent.cos.xml.model.bucket.DeleteBucketLifecycleRequest;
import com.tencent.cos.xml.model.bucket.GetBucketACLRequest;
import com.tencent.cos.xml.model.bucket.GetBucketACLResult;
import com.tencent.cos.xml.model.bucket.GetBucketCORSRequest;
import com.tencent.cos.xml.model.bucket.GetBucketCORSResult;
import com.tencent.cos.xml.model.bucket.GetBucketLocationRequest;
import com.tencent.cos.xml.model.bucket.GetBucketLocationResult;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.bucket.HeadBucketRequest;
import com.tencent.cos.xml.model.bucket.PutBucketACLRequest;
import com.tencent.cos.xml.model.bucket.PutBucketCORSRequest;
import com.tencent.cos.xml.model.bucket.PutBucketLifecycleRequest;
import com.tencent.cos.xml.model.bucket.PutBucketRequest;
import com.tencent.cos.xml.model.object.CopyObjectRequest;
import com.tencent.cos.xml.model.object.DeleteMultiObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.GetObjectACLRequest;
import com.tencent.cos.xml.model.object.GetObjectACLResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectResult;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.OptionObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectACLRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.service.GetServiceRequest;
import com.tencent.cos.xml.model.service.GetServiceResult;
import com.tencent.cos.xml.model.tag.ACLAccount;
import com.tencent.cos.xml.model.tag.AccessControlPolicy;
import com.tencent.cos.xml.model.tag.CORSConfiguration;
import com.tencent.cos.xml.model.tag.LifecycleConfiguration;
import com.tencent.cos.xml.model.tag.ListAllMyBuckets;
import com.tencent.cos.xml.model.tag.ListBucket;
import com.tencent.cos.xml.transfer.COSXMLCopyTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module instance holds the SDK client state for the web view it was built with; the SDK
 * fields stay null until jsmethod_init has run.
 */
public class UzQCloudCos extends UZModule {

    /**
     * Every direct asynchronous request goes through this client, while beginUpload and copyObject
     * reach it through transferManager; it is replaced each time init runs.
     */
    private CosXmlService cosXmlService;
    /**
     * Carries the appID and regionName chosen at init; after that it is only kept as the config
     * cosXmlService was built from.
     */
    private CosXmlServiceConfig serviceConfig;
    /**
     * Built on top of cosXmlService with a default TransferConfig; it creates the upload and copy
     * tasks, and their listeners are attached to the returned task object after it is created.
     */
    private TransferManager transferManager;
    /**
     * These four values are read in jsmethod_init and used only there, so a new value takes effect
     * only when init is called again and rebuilds the client from them.
     */
    private String appID;
    private String secretId;
    private String secretKey;
    private String regionName;
    /**
     * Overwritten with a fresh request on every jsmethod_getService call, so it only ever holds
     * the latest one.
     */
    GetServiceRequest getServiceRequest;
    /**
     * Only hands the web view to UZModule; no SDK object is created here, which is why init must
     * come first.
     */
    public UzQCloudCos(UZWebView webView) {
        super(webView);
    }
    /**
     * Reads appID, secretId, secretKey and regionName from the QCloudCOS feature entries, builds a
     * config for that app and region with SDK debug output turned on, and creates a
     * ShortTimeCredentialProvider with a 300 second duration so requests are signed from the key
     * pair. cosXmlService is built from the Android context, the config and that provider, and
     * transferManager wraps it with default transfer settings. Calling init again replaces both
     * objects. A task already held in cosxmlUploadTask keeps whatever manager created it.
     */
    public void jsmethod_init(UZModuleContext moduleContext) {
        //初始化appid
        appID = getFeatureValue("QCloudCOS","appID");
        //初始化secretId
        secretId = getFeatureValue("QCloudCOS","secretId");
        //初始化secretKey
        secretKey = getFeatureValue("QCloudCOS","secretKey");
        //初始化regionName
        regionName = getFeatureValue("QCloudCOS","regionName");
        //设置appid和区域
        serviceConfig = new CosXmlServiceConfig.Builder().
                setAppidAndRegion(appID,regionName).
                setDebuggable(true).
                builder();
        //设置最长时间和秘钥
        ShortTimeCredentialProvider shortTimeCredentialProvider = new
                ShortTimeCredentialProvider(secretId,secretKey,300);
        //获取CosXmlService对象
        cosXmlService = new CosXmlService(context(),serviceConfig,shortTimeCredentialProvider);
        //获取TransferConfig对象
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化transferManager对象
        transferManager = new TransferManager(cosXmlService,transferConfig);
    }

    /**
     * Holds only the most recent upload task; a second beginUpload overwrites the reference, so
     * abortUpload can cancel only the latest upload and loses access to earlier ones.
     */
    private COSXMLUploadTask cosxmlUploadTask;
    /**
     * Checks path, bucket and object in that order; the first empty one shows a Toast and returns
     * without any callback to the script. Otherwise it starts a managed upload through
     * transferManager and reports progress, completion and failure through CallBack, so the same
     * moduleContext receives several callbacks over the life of one upload.
     */
    public void jsmethod_beginUpload(final UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context(), "传入路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The script-side path is turned into a device path by makeRealPath before the SDK sees
        // it, because the upload reads the local file at the resolved path.
        String realPath = makeRealPath(path);
        String bucket = moduleContext.optString("bucket");
        if (TextUtils.isEmpty(bucket)) {
            Toast.makeText(context(), "bucket不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String objectName = moduleContext.optString("object");
        if (TextUtils.isEmpty(objectName)) {
            Toast.makeText(context(), "objectName不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing null as the last argument starts a new upload rather than continuing an existing
        // multipart one; the returned task is saved in the field before any listener is set on it.
        cosxmlUploadTask = transferManager.upload(bucket, objectName, realPath, null);

        //设置进度监听
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            // Called repeatedly with bytes sent so far and total bytes; for a 4,000,000 byte file
            // a midway call might carry 2,000,000 and 4,000,000.
            @Override
            public void onProgress(long complete, long target) {
                size(complete);
                size(target);
                // The raw byte counts are forwarded with first flag "1" and a null second flag, so
                // the script gets numbers, not formatted strings, and works out any percentage
                // itself.
                CallBack.uploadCallBack(moduleContext,"1",null,complete,target);
            }
        });
        //设置结果监听
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            // Completion reuses the progress channel: the second flag becomes "1" and both counts
            // become -1, which marks this call apart from the progress calls above.
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                CallBack.uploadCallBack(moduleContext,"1","1",-1,-1);
            }

            // Both the client-side and the service-side exception objects go to CallBack.errorBack
            // unchanged, so one error path covers local failures and service errors.
            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
        //设置任务状态监听
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            // State changes are only written to the debug log under the tag ContentValues; nothing
            // reaches the script from this listener.
            @Override
            public void onStateChanged(TransferState state) {
                Log.d("ContentValues", state.name());
            }
        });
    }

    /**
     * With no upload started yet, nothing happens and the script gets no callback at all.
     * Otherwise the task is cancelled and true is reported at once, without waiting for the cancel
     * to finish; true is reported even if that task has already completed.
     */
    public void jsmethod_abortUpload(final UZModuleContext moduleContext){
        if( cosxmlUploadTask!=null) {
            cosxmlUploadTask.cancel();
            CallBack.cancelAbortUpload(moduleContext,true);
        }

    }
    /**
     * Lists every bucket visible to the configured credentials. The request is signed with a 600
     * second signature duration. If init has not run, cosXmlService is null and the method returns
     * without sending anything or calling back.
     */
    public void jsmethod_getService(final UZModuleContext moduleContext) {
        getServiceRequest = new GetServiceRequest();
        getServiceRequest.setSign(600, null, null);
        if(cosXmlService!=null) {
            cosXmlService.getServiceAsync(getServiceRequest, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult result) {
                    // The generic result is cast to GetServiceResult, the type this request
                    // produces, to reach the parsed bucket list and owner.
                    GetServiceResult getServiceResult = (GetServiceResult) result;
                    ListAllMyBuckets listAllMyBuckets = getServiceResult.listAllMyBuckets;
                    List<ListAllMyBuckets.Bucket> buckets = listAllMyBuckets.buckets;
                    ListAllMyBuckets.Owner owner = listAllMyBuckets.owner;
                    JSONObject ret = new JSONObject();
                    JSONArray bs = new JSONArray();
                    // Each bucket becomes an object with name, location and createDate; a
                    // JSONException on one bucket only drops that bucket, and the loop goes on
                    // with the rest.
                    for (int i = 0; i < buckets.size(); i++) {
                        ListAllMyBuckets.Bucket bucket = buckets.get(i);
                        JSONObject value = new JSONObject();
                        try {
                            value.put("name", bucket.name);
                            value.put("location", bucket.location);
                            value.put("createDate", bucket.createDate);
                            bs.put(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        ret.put("status", true);
                        // With no owner in the reply, displayName and identifier are simply left
                        // out. Concatenating with "" turns a null field into the text "null"
                        // instead of dropping the key.
                        if (owner != null) {
                            ret.put("displayName","" + owner.disPlayName);
                            ret.put("identifier", "" + owner.id);
                        }
                        ret.put("buckets", bs);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called outside the try, so the script always gets a reply, though one whose
                    // put failed would lack that key.
                    moduleContext.success(ret, false);
                }

                @Override
                public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    CallBack.errorBack(moduleContext, clientException, serviceException);
                }
            });
        }

    }
    /**
     * Copies sourceObject from sourceBucket (identified by sourceAPPID and sourceRegion) to object
     * in bucket through transferManager. All six strings are required and checked in reading
     * order; the first empty one shows a Toast and returns with no callback.
     */
    public void jsmethod_copyObject(final UZModuleContext moduleContext) {
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"bucket传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"object传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String sourceBucket = moduleContext.optString("sourceBucket");
        if(TextUtils.isEmpty(sourceBucket)){
            Toast.makeText(context(),"sourceBucket传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String sourceObject = moduleContext.optString("sourceObject");
        if(TextUtils.isEmpty(sourceObject)){
            Toast.makeText(context(),"sourceObject传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String sourceAPPID = moduleContext.optString("sourceAPPID");
        if(TextUtils.isEmpty(sourceAPPID)){
            Toast.makeText(context(),"sourceAPPID传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String sourceRegion = moduleContext.optString("sourceRegion");
        if(TextUtils.isEmpty(sourceRegion)){
            Toast.makeText(context(),"sourceRegion传入不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        /** 构造源对象的结构体 */
        CopyObjectRequest.CopySourceStruct copySourceStruct = new CopyObjectRequest.CopySourceStruct(sourceAPPID,sourceBucket,sourceRegion,sourceObject);
        // CopySourceStruct takes appid, bucket, region and then object, an order unlike the one in
        // which the values were read above; swapping two arguments would point the copy at a wrong
        // source.
        COSXMLCopyTask copyTask = transferManager.copy(bucket, object, copySourceStruct);
        //设置复制结果回调
        copyTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // On success the copy task result is cast to its own result type to read the eTag
                // of the new object, which is sent back with status true.
                COSXMLCopyTask.COSXMLCopyTaskResult copyResult = (COSXMLCopyTask.COSXMLCopyTaskResult) result;
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status",true);
                    ret.put("eTag",copyResult.eTag);
                    // The success call sits inside the try, so it is reached only when both puts
                    // succeed.
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Failures of the copy, at the source or the destination, take the shared
                // CallBack.errorBack path.
                CallBack.errorBack(moduleContext, clientException, serviceException);
            }
        });

        //设置任务状态回调, 可以查看任务过程
        copyTask.setTransferStateListener(new TransferStateListener() {
            // The state listener is registered with an empty body, so copy state changes are
            // ignored.
            @Override
            public void onStateChanged(TransferState state) {
            }
        });

    }

    /**
     * Creates a bucket. Only the bucket name is required; the canned ACL and three optional grant
     * lists are added before the request is sent.
     */
    public void jsmethod_putBucket(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"bucket传入为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // When accessControlList is not given the canned ACL falls back to "private", and
        // setXCOSACL sends it with the create request.
        String accessControlList = moduleContext.optString("accessControlList","private");
        PutBucketRequest putBucketRequest = new PutBucketRequest(bucket);
        putBucketRequest.setSign(600,null,null);
        putBucketRequest.setXCOSACL(accessControlList);
        ACLAccount grantReadAccount = new ACLAccount();
        // Each grant list is read as [appid, uins]: index 0 is the appid and index 1 the uins. A
        // list with fewer than two items is skipped entirely, and items after the second are
        // ignored; ["appidA", "uinB"] becomes one addAccount("appidA", "uinB").
        JSONArray grantReadArr = moduleContext.optJSONArray("grantReadAndroid");
        if(grantReadArr!=null) {
            if (grantReadArr.length() >= 2) {
                try {
                    String appid = (String) grantReadArr.get(0);
                    String uins = (String) grantReadArr.get(1);
                    // When both strings are empty, no account is added, yet the empty ACLAccount
                    // is still attached to the request on the next line; one empty and one filled
                    // string are added as they are.
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        grantReadAccount.addAccount(appid, uins);
                    }
                    putBucketRequest.setXCOSGrantRead(grantReadAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Same two-item rule as the read grant; these accounts go into the write grant through
        // setXCOSGrantWrite.
        JSONArray grantWriteAndroid = moduleContext.optJSONArray("grantWriteAndroid");
        ACLAccount grantWriteAccount = new ACLAccount();
        if(grantWriteAndroid!=null) {
            if (grantWriteAndroid.length() >= 2) {
                try {
                    String appid = (String) grantWriteAndroid.get(0);
                    String uins = (String) grantWriteAndroid.get(1);
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        grantWriteAccount.addAccount(appid, uins);
                    }
                    putBucketRequest.setXCOSGrantWrite(grantWriteAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The full-control list follows the same two-item rule and is attached through
        // setXCOSReadWrite.
        ACLAccount accountFullControl = new ACLAccount();
        JSONArray grantFullControlAndroidList =
                moduleContext.optJSONArray("grantFullControlAndroid");
        if(grantFullControlAndroidList!=null) {
            if (grantFullControlAndroidList.length() >= 2) {
                try {
                    String appid = (String) grantFullControlAndroidList.get(0);
                    String uins = (String) grantFullControlAndroidList.get(1);
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        accountFullControl.addAccount(appid, uins);
                    }
                    putBucketRequest.setXCOSReadWrite(accountFullControl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent without a null check, so init must have run; only status true is returned, since
        // the create result carries nothing the script uses.
        cosXmlService.putBucketAsync(putBucketRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject ret= new JSONObject();
                try {
                    ret.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Lists objects in one bucket. Only bucket is required; prefix, delimiter, marker,
     * encodingType and maxKeys are set on the request only when given, so the service defaults
     * apply to anything left out.
     */
    public void jsmethod_getBucket(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String prefix = moduleContext.optString("prefix");
        String delimiter = moduleContext.optString("delimiter");
        String marker = moduleContext.optString("marker");
        String encodingType = moduleContext.optString("encodingType");
        // Only a positive maxKeys is applied: 50 limits the page to 50 entries, while 0 or a
        // negative number leaves the service default in place.
        int maxKeys = moduleContext.optInt("maxKeys");
        GetBucketRequest getBucketRequest = new GetBucketRequest(bucket);
        if(maxKeys>0){
            getBucketRequest.setMaxKeys(maxKeys);
        };
        getBucketRequest.setSign(600, null, null);
        if (!TextUtils.isEmpty(prefix)){
            getBucketRequest.setPrefix(prefix);
        }
        if (!TextUtils.isEmpty(encodingType)){
            getBucketRequest.setEncodingType(encodingType);
        }
        if (!TextUtils.isEmpty(delimiter)){
            getBucketRequest.setDelimiter(delimiter);
        }
        if (!TextUtils.isEmpty(marker)){
            getBucketRequest.setMarker(marker);
        }
        // The reply is rebuilt as {status, bucket}, where bucket mirrors the listing header fields
        // plus the CommonPrefixes and contentList arrays; the script relies on these exact key
        // spellings.
        cosXmlService.getBucketAsync(getBucketRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject ret = new  JSONObject();
                JSONObject value = new JSONObject();
                GetBucketResult getBucketResult = (GetBucketResult) result;
                ListBucket listBucket = getBucketResult.listBucket;
                try {
                    value.put("name",listBucket.name);
                    value.put("maxKeys",listBucket.maxKeys);
                    // When isTruncated is true, passing nextMarker back as marker in the next
                    // getBucket call fetches the following page.
                    value.put("isTruncated",listBucket.isTruncated);
                    value.put("delimiter",listBucket.delimiter);
                    value.put("encodingType",listBucket.encodingType);
                    value.put("prefix",listBucket.prefix);
                    value.put("marker",listBucket.marker);
                    value.put("nextMarker",listBucket.nextMarker);
                    // When a delimiter such as "/" was sent, keys that share a prefix up to that
                    // delimiter are rolled up into these entries rather than listed one by one in
                    // contentsList.
                    List<ListBucket.CommonPrefixes> commonPrefixesList = listBucket.commonPrefixesList;
                    JSONArray cs = new JSONArray();
                    for (int i = 0;i<commonPrefixesList.size();i++){
                        JSONObject c = new JSONObject();
                        c.put("prefix",commonPrefixesList.get(i).prefix);
                        cs.put(c);
                    }
                    value.put("CommonPrefixes",cs);
                    List<ListBucket.Contents> contentsList = listBucket.contentsList;
                    JSONArray cl = new JSONArray();
                    // Each object entry carries size, key, lastModified, eTag and storageClass as
                    // reported by the service.
                    for (int i = 0;i<contentsList.size();i++){
                        JSONObject c = new JSONObject();
                        ListBucket.Contents contents = contentsList.get(i);
                        c.put("size",contents.size);
                        c.put("key",contents.key);
                        c.put("lastModified",contents.lastModified);
                        c.put("eTag",contents.eTag);
                        c.put("storageClass",contents.storageClass);
                        cl.put(c);
                    }
                    value.put("contentList",cl);
                    ret.put("status",true);
                    ret.put("bucket",value);
                    // The success call is inside the try, so it is reached only when every put
                    // before it succeeds.
                    moduleContext.success(ret,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }


    /**
     * Starts a multipart upload for bucket and object, both required, and returns the uploadId the
     * service assigned to it.
     */
    public void jsmethod_initiateMultipartUpload(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
            return;
        }
        InitMultipartUploadRequest initMultipartUploadRequest = new InitMultipartUploadRequest(bucket, object);
        initMultipartUploadRequest.setSign(600,null,null);
        cosXmlService.initMultipartUploadAsync(initMultipartUploadRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                InitMultipartUploadResult initMultipartUploadResult = (InitMultipartUploadResult) result;
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                    // The uploadId names the started multipart session; the script needs it for
                    // any later request that refers to this session.
                    jb.put("uploadId",initMultipartUploadResult.uploadId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Replaces the ACL of an existing bucket using the same inputs and two-item grant rules as
     * jsmethod_putBucket, with the canned ACL defaulting to "private".
     */
    public void jsmethod_putBucketACL(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PutBucketACLRequest putBucketACLRequest = new PutBucketACLRequest(bucket);
        String  accessControlList= moduleContext.optString("accessControlList","private");
        putBucketACLRequest.setXCOSACL(accessControlList);
        // Read grants come from [appid, uins]; fewer than two items skip the grant, and extra
        // items are ignored.
        JSONArray grantReadAndroidList = moduleContext.optJSONArray("grantReadAndroid");
        ACLAccount grantReadAndroidA = new ACLAccount();
        if(grantReadAndroidList!=null) {
            if(grantReadAndroidList.length()>=2) {
                try {
                    String appid = (String) grantReadAndroidList.get(0);
                    String uins = (String) grantReadAndroidList.get(1);
                    // Both strings empty leaves the account without entries, but it is still set
                    // as the read grant on the next line.
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        grantReadAndroidA.addAccount(appid, uins);
                    }
                    putBucketACLRequest.setXCOSGrantRead(grantReadAndroidA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Write grants follow the same two-item rule and are attached with setXCOSGrantWrite.
        JSONArray grantWriteAndroidList =
                moduleContext.optJSONArray("grantWriteAndroid");
        ACLAccount grantWriteAndroidA = new ACLAccount();
        if(grantWriteAndroidList!=null) {
            if(grantWriteAndroidList.length()>=2) {
                try {
                    String appid = (String) grantWriteAndroidList.get(0);
                    String uins = (String) grantWriteAndroidList.get(1);
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {

                    } else {
                        grantWriteAndroidA.addAccount(appid, uins);
                    }
                    putBucketACLRequest.setXCOSGrantWrite(grantWriteAndroidA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Full-control grants follow the same rule and are attached with setXCOSReadWrite.
        ACLAccount grantFullControlAndroidA = new ACLAccount();
        JSONArray grantFullControlAndroidList =
                moduleContext.optJSONArray("grantFullControlAndroid");
        if(grantFullControlAndroidList!=null) {
            if(grantFullControlAndroidList.length()>=2) {
                try {
                    String appid = (String) grantFullControlAndroidList.get(0);
                    String uins = (String) grantFullControlAndroidList.get(1);
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        grantFullControlAndroidA.addAccount(appid, uins);
                    }
                    putBucketACLRequest.setXCOSReadWrite(grantFullControlAndroidA);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Signed after all headers are set, with the same 600 second duration used throughout this
        // module.
        putBucketACLRequest.setSign(600, null, null);
        cosXmlService.putBucketACLAsync(putBucketACLRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });

    }
    /**
     * Reads the owner and grant list of a bucket. The bucket string is passed on without an
     * emptiness check.
     */
    public void jsmethod_getBucketACL(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        GetBucketACLRequest getBucketACLRequest = new GetBucketACLRequest(bucket);
        getBucketACLRequest.setSign(600,null,null);
        cosXmlService.getBucketACLAsync(getBucketACLRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetBucketACLResult bucketACLResult = (GetBucketACLResult) result;
                AccessControlPolicy accessControlPolicy = bucketACLResult.accessControlPolicy;
                // The access control list is reached through the same accessControlPolicy object
                // read on the line above.
                AccessControlPolicy.AccessControlList accessControlList = bucketACLResult.accessControlPolicy.accessControlList;
                AccessControlPolicy.Owner owner = accessControlPolicy.owner;
                JSONObject jb = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    jb.put("status",true);
                    // Unlike jsmethod_getObjectACL, the owner's displayName and identifier sit at
                    // the top level of the reply rather than under an "owner" key.
                    jb.put("displayName",owner.displayName);
                    jb.put("identifier",owner.id);
                    List<AccessControlPolicy.Grant> grants = accessControlList.grants;
                    for (int i = 0;i<grants.size();i++) {
                        JSONObject j = new JSONObject();
                        AccessControlPolicy.Grant grant = grants.get(i);
                        AccessControlPolicy.Grantee grantee = grant.grantee;
                        String displayName = grantee.displayName;
                        String id = grantee.id;
                        String permission = grant.permission;
                        j.put("identifier", id);
                        j.put("displayName", displayName);
                        // Permission strings are mapped to numbers: "WRITE" gives 1, "READ" gives
                        // 0, and anything else, such as "FULL_CONTROL" or a missing value, gives
                        // 2.
                        if("WRITE".equals(permission)){
                            j.put("permission",1);
                        }else if("READ".equals(permission)){
                            j.put("permission",0);
                        }else {
                            j.put("permission",2);
                        }
                        jsonArray.put(j);
                    }
                    // The grants array goes out under the key "aCLGrants", which the script must
                    // use exactly.
                    jb.put("aCLGrants",jsonArray);
                    // The success call sits inside the try, so it is reached only when every grant
                    // has been converted.
                    moduleContext.success(jb,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Sets one CORS rule on a bucket; only rules[0] is read, so any further rules in the array are
     * ignored.
     */
    public void jsmethod_putBucketCORS(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        PutBucketCORSRequest  putBucketCORSRequest = new PutBucketCORSRequest(bucket);
        putBucketCORSRequest.setSign(600,null,null);
        CORSConfiguration.CORSRule corsRule = new CORSConfiguration.CORSRule();
        JSONArray rules = moduleContext.optJSONArray("rules");
        // A missing rules array shows a Toast and returns. An empty array gets past this check,
        // but rules.get(0) then throws a JSONException and reaches the error callback below.
        if(rules==null){
            Toast.makeText(context(),"传入数组为空",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The first rule must hold identifier, allowedOrigin, maxAgeSeconds, allowedHeader,
            // allowedMethod and exposeHeader; a missing key throws a JSONException.
            JSONObject r = (JSONObject) rules.get(0);
            String id = (String) r.get("identifier");
            String allowedOrigin = (String) r.get("allowedOrigin");
            // maxAgeSeconds must be a JSON number: 600 works, while "600" as a string fails the
            // Integer cast and takes the error path.
            int  maxAgeSeconds = (Integer) r.get("maxAgeSeconds");
            JSONArray allowedHeader = (JSONArray) r.get("allowedHeader");
            JSONArray allowedMethod = (JSONArray) r.get("allowedMethod");
            // exposeHeader is read as one string, not an array, unlike allowedHeader and
            // allowedMethod.
            String exposeHeader = (String) r.get("exposeHeader");
            corsRule.id = id;
            corsRule.allowedOrigin = allowedOrigin;
            corsRule.maxAgeSeconds = maxAgeSeconds;
            //添加AllowedHeader
            corsRule.allowedHeader = new ArrayList<>();
            // Each allowedHeader item must be a string; a value such as ["*"] becomes a one-item
            // list.
            for(int i = 0;i< allowedHeader.length();i++){
                String s = (String) allowedHeader.get(i);
                corsRule.allowedHeader.add(s);
            }
            corsRule.allowedMethod = new ArrayList<String>();
            // Methods are copied as given, e.g. ["GET","PUT"]; their values are not checked here.
            for (int i = 0;i<allowedMethod.length();i++){
                String s = (String) allowedMethod.get(i);
                corsRule.allowedMethod.add(s);
            }
            //添加exposeHeader
            corsRule.exposeHeader = new ArrayList<String>();
            // The single exposeHeader string becomes a one-item list; jsmethod_getBucketCORS
            // reverses this by reading only the first element.
            corsRule.exposeHeader.add(exposeHeader);
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            // Any missing key or wrong type reports code -1 with the exception message and returns
            // before the request is built, so nothing reaches the service.
            CallBack.errorBack(moduleContext, -1, e.getMessage());
            return;
        }
        //添加corsRules
        putBucketCORSRequest.addCORSRule(corsRule);
        // The request carries exactly the one rule added above.
        cosXmlService.putBucketCORSAsync(putBucketCORSRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject  jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Reads the CORS rules of a bucket and returns each rule with the same keys that
     * jsmethod_putBucketCORS reads.
     */
    public void jsmethod_getBucketCORS(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        GetBucketCORSRequest getBucketCORSRequest = new GetBucketCORSRequest(bucket);
        getBucketCORSRequest.setSign(600,null,null);
        cosXmlService.getBucketCORSAsync(getBucketCORSRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetBucketCORSResult bucketCORSResult = (GetBucketCORSResult) result;
                CORSConfiguration corsConfiguration = bucketCORSResult.corsConfiguration;
                List<CORSConfiguration.CORSRule> corsRules = corsConfiguration.corsRules;
                JSONObject ret = new JSONObject();
                JSONArray rules = new JSONArray();
                for (int i = 0;i<corsRules.size();i++) {
                    JSONObject j = new JSONObject();
                    CORSConfiguration.CORSRule ruleInfo = corsRules.get(i);
                    List<String> allowedHeader = ruleInfo.allowedHeader;
                    List<String> allowedMethod = ruleInfo.allowedMethod;
                    String allowedOrigin = ruleInfo.allowedOrigin;
                    List<String> exposeHeader = ruleInfo.exposeHeader;
                    String id = ruleInfo.id;
                    int maxAgeSeconds = ruleInfo.maxAgeSeconds;
                    try {
                        j.put("identifier",id);
                        j.put("maxAgeSeconds",maxAgeSeconds);
                        // Only the first expose header is returned; for an empty list the value is
                        // null, and org.json's put with a null value removes the key, so
                        // "exposeHeader" is then missing.
                        j.put("exposeHeader",exposeHeader.isEmpty() ? null : exposeHeader.get(0));
                        j.put("allowedOrigin", allowedOrigin);
                        JSONArray head = new JSONArray();
                        for(int ik = 0;ik<allowedHeader.size();ik++){
                            head.put(allowedHeader.get(ik));
                        }
                        j.put("allowedHeader",head);
                        JSONArray method = new JSONArray();
                        for(int ik = 0;ik<allowedMethod.size();ik++){
                            method.put(allowedMethod.get(ik));
                        }
                        j.put("allowedMethod", method);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rules.put(j);
                }
                try {
                    // The rules array and status true are set together; success is sent after the
                    // try in any case.
                    ret.put("rules",rules);
                    ret.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
               CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Removes the whole CORS configuration from the named bucket; the reply only carries status
     * true.
     */
    public void jsmethod_deleteBucketCORS(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        DeleteBucketCORSRequest deleteBucketCORSRequest = new DeleteBucketCORSRequest(bucket);
        deleteBucketCORSRequest.setSign(600,null,null);
        cosXmlService.deleteBucketCORSAsync(deleteBucketCORSRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }

    /**
     * Reads the region the bucket lives in.
     */
    public void jsmethod_getBucketLocation(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        GetBucketLocationRequest getBucketLocationRequest = new GetBucketLocationRequest(bucket);
        getBucketLocationRequest.setSign(600,null,null);
        cosXmlService.getBucketLocationAsync(getBucketLocationRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetBucketLocationResult bucketLocationResult = (GetBucketLocationResult) result;
                // The region string is taken from the nested locationConstraint and returned under
                // the key "locationConstraint".
                String locationConstraint = bucketLocationResult.locationConstraint.location;
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                    jb.put("locationConstraint",locationConstraint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Checks that a bucket can be reached. Both outcomes go to moduleContext.success: status true
     * on success, status false on any failure.
     */
    public void jsmethod_headBucket(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        HeadBucketRequest headBucketRequest = new HeadBucketRequest(bucket);
        headBucketRequest.setSign(600,null,null);
        cosXmlService.headBucketAsync(headBucketRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Failures are not passed to CallBack.errorBack here, so a missing bucket and a
                // failed request both look the same to the script: status false.
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",false);
                    moduleContext.success(jb,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Sets one lifecycle rule on a bucket from rules[0]; further entries in the array are ignored.
     */
    public void jsmethod_putBucketLifecycle(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        PutBucketLifecycleRequest putBucketLifecycleRequest = new PutBucketLifecycleRequest(bucket);
        LifecycleConfiguration.Rule  rule = new LifecycleConfiguration.Rule();
        JSONArray rules = moduleContext.optJSONArray("rules");
        // A null rules array shows a Toast and returns; an empty one fails at rules.get(0) and
        // reaches the error callback.
        if(rules==null){
            Toast.makeText(context(),"传入数组为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String id="";
        try {
            // The first rule must hold identifier, status, filter, expiration, transition and
            // noncurrentVersionExpiration; a missing key throws a JSONException.
            JSONObject r = (JSONObject) rules.get(0);
            id = (String) r.get("identifier");
            // Only status 0 sets the rule to "Enabled"; any other number leaves rule.status as the
            // rule object left it.
            int status = (int) r.get("status");
            JSONObject filter = (JSONObject) r.get("filter");
            JSONObject expiration = (JSONObject) r.get("expiration");
            JSONObject transition = (JSONObject) r.get("transition");
            JSONObject noncurrentVersionExpiration = (JSONObject) r.get("noncurrentVersionExpiration");
            String prefix = (String) filter.get("prefix");
            rule.filter = new LifecycleConfiguration.Filter();
            rule.expiration = new LifecycleConfiguration.Expiration();
            // expiration.days must be a JSON number; 30 sets the rule's expiration to 30 days.
            int days = (Integer) expiration.get("days");
            rule.expiration.days=days;

            if(status==0)
                rule.status = "Enabled";
            // transition 与 noncurrentVersionExpiration 只读取校验，不写入规则
            int transitionDays = (int) transition.get("days");
            // Though neither value is used afterwards, a missing or non-numeric days or
            // noncurrentDays still sends the call to the error path.
            int noncurrentDays = (Integer) noncurrentVersionExpiration.get("noncurrentDays");
            // The rule applies only to keys starting with this prefix; "logs/" limits it to keys
            // such as "logs/a.txt".
            rule.filter.prefix=prefix;
            rule.id=id;
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            CallBack.errorBack(moduleContext, -1, e.getMessage());
            return;
        }

        // setRuleList gets the single rule built above, so the stored lifecycle configuration
        // holds that one rule.
        putBucketLifecycleRequest.setRuleList(rule);
        putBucketLifecycleRequest.setSign(600,null,null);
        cosXmlService.putBucketLifecycleAsync(putBucketLifecycleRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Removes the lifecycle configuration of the named bucket; the reply only carries status true.
     */
    public void jsmethod_deleteBucketLifeCycle(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        DeleteBucketLifecycleRequest deleteBucketLifecycleRequest = new DeleteBucketLifecycleRequest(bucket);
        deleteBucketLifecycleRequest.setSign(600,null,null);
        cosXmlService.deleteBucketLifecycleAsync(deleteBucketLifecycleRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Uploads a local file as one PutObjectRequest sent straight through cosXmlService. Unlike
     * beginUpload it keeps no task reference, so abortUpload cannot cancel it, and its progress is
     * only logged, not sent to the script.
     */
    public void jsmethod_putObject(final UZModuleContext moduleContext){
            String path = moduleContext.optString("path");
            if(TextUtils.isEmpty(path)){
                Toast.makeText(context(),"传入路径不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        // The path is resolved with makeRealPath before the bucket and object checks, so the
        // conversion also runs for calls that are then rejected.
        String realPath = makeRealPath(path);
            String bucket = moduleContext.optString("bucket");
            if(TextUtils.isEmpty(bucket)){
                Toast.makeText(context(),"bucket不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String objectName = moduleContext.optString("object");
            if(TextUtils.isEmpty(objectName)){
                Toast.makeText(context(),"objectName不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectName, realPath);
        // 设置进度回调
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // The percentage uses double arithmetic before the cast: 250 of 1,000 bytes gives
                // 25.0, logged as 25%.
                long percent = (long) (float) (complete * 100.0 / target);
                Log.w("COSDEMO", "progress =" + percent + "%");
            }
        });
        // The signature is set after the progress listener and before sending; the 600 second
        // duration matches the other requests.
        putObjectRequest.setSign(600,null,null);

        // 使用异步请求
        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject ret = new JSONObject();

                try {
                    ret.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status true is returned; no eTag or other detail from the upload result
                // reaches the script.
                moduleContext.success(ret,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Downloads an object into a local directory. bucket, object, savePath and localFileName are
     * all required and checked in that order.
     */
    public void jsmethod_getObject(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"bucket不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String objectName = moduleContext.optString("object");
        if(TextUtils.isEmpty(objectName)){
            Toast.makeText(context(),"objectName不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String savePath  = moduleContext.optString("savePath");
        if(TextUtils.isEmpty(savePath)){
            Toast.makeText(context(),"savePath不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // savePath is resolved with makeRealPath, and the SDK writes the file named localFileName
        // into that resolved location.
        String realPath = makeRealPath(savePath);
        String localFileName  = moduleContext.optString("localFileName");
        if(TextUtils.isEmpty(localFileName)){
            Toast.makeText(context(),"localFileName传入为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 新建一个 GetObjectRequest 对象

        GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, objectName, realPath, localFileName);
        // 设置进度回调
        getObjectRequest.setProgressListener(new CosXmlProgressListener() {
            // Download progress goes through the same CallBack.uploadCallBack as uploads, but with
            // both flags null, where beginUpload sends "1" as the first flag.
            @Override
            public void onProgress(long progress, long max) {
                CallBack.uploadCallBack(moduleContext,null,null,progress,max);
            }
        });
        cosXmlService.getObjectAsync(getObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Completion is signalled like an upload's: flags "1" and "1" with -1 in place of
                // the byte counts.
                CallBack.uploadCallBack(moduleContext,"1","1",-1,-1);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Sets the ACL of one object; the inputs and two-item grant rules are the same as in
     * jsmethod_putBucketACL, with the canned ACL defaulting to "private".
     */
    public void jsmethod_putObjectACL(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PutObjectACLRequest putObjectACLRequest = new PutObjectACLRequest(bucket, object);
        String accessControlList= moduleContext.optString("accessControlList","private");
        putObjectACLRequest.setXCOSACL(accessControlList);
        // Read grants come from [appid, uins]; a list shorter than two skips the grant.
        JSONArray grantReadAndroidList = moduleContext.optJSONArray("grantReadAndroid");
        ACLAccount grantReadAndroidA = new ACLAccount();
        if(grantReadAndroidList!=null) {
            if (grantReadAndroidList.length() >= 2) {
                try {
                    String appid = (String) grantReadAndroidList.get(0);
                    String uins = (String) grantReadAndroidList.get(1);
                    // Both strings empty adds no account, but the empty account is still set as
                    // the read grant.
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {
                    } else {
                        grantReadAndroidA.addAccount(appid, uins);
                    }
                    putObjectACLRequest.setXCOSGrantRead(grantReadAndroidA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Write grants follow the same rule and go to setXCOSGrantWrite.
        JSONArray grantWriteAndroidList =
                moduleContext.optJSONArray("grantWriteAndroid");
        ACLAccount grantWriteAndroidA = new ACLAccount();
        if(grantWriteAndroidList!=null) {
            if (grantWriteAndroidList.length() >= 2) {
                try {
                    String appid = (String) grantWriteAndroidList.get(0);
                    String uins = (String) grantWriteAndroidList.get(1);
                    if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {

                    } else {
                        grantWriteAndroidA.addAccount(appid, uins);
                    }
                    putObjectACLRequest.setXCOSGrantWrite(grantWriteAndroidA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Full-control grants follow the same rule and go to setXCOSReadWrite.
        ACLAccount grantFullControlAndroidA = new ACLAccount();
        JSONArray grantFullControlAndroidList =
                moduleContext.optJSONArray("grantFullControlAndroid");
        if(grantFullControlAndroidList!=null){
        if (grantFullControlAndroidList.length() >= 2) {
            try {
                String appid = (String) grantFullControlAndroidList.get(0);
                String uins = (String) grantFullControlAndroidList.get(1);
                if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(uins)) {

                } else {
                    grantFullControlAndroidA.addAccount(appid, uins);
                }
                putObjectACLRequest.setXCOSReadWrite(grantFullControlAndroidA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }}
        // Signed only after all grants are attached.
        putObjectACLRequest.setSign(600,null,null);
        cosXmlService.putObjectACLAsync(putObjectACLRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb  = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {

                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Reads the owner and grants of one object; both bucket and object are required.
     */
    public void jsmethod_getObjectACL(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
            return;
        }
        GetObjectACLRequest getObjectACLRequest = new GetObjectACLRequest(bucket, object);
        getObjectACLRequest.setSign(600,null,null);
        cosXmlService.getObjectACLAsync(getObjectACLRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetObjectACLResult objectACLResult = (GetObjectACLResult) result;
                AccessControlPolicy accessControlPolicy = objectACLResult.accessControlPolicy;
                AccessControlPolicy.AccessControlList accessControlList = objectACLResult.accessControlPolicy.accessControlList;
                AccessControlPolicy.Owner owner = accessControlPolicy.owner;
                JSONObject jb = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                try {
                    jb.put("status",true);
                    JSONObject jo = new JSONObject();
                    // Unlike the bucket variant, the owner fields are gathered into a nested
                    // object that is sent under the key "owner".
                    jo.put("displayName", owner.displayName);
                    jo.put("identifier",owner.id);
                    List<AccessControlPolicy.Grant> grants = accessControlList.grants;
                    for (int i = 0;i<grants.size();i++) {
                        JSONObject j = new JSONObject();
                        AccessControlPolicy.Grant grant = grants.get(i);
                        AccessControlPolicy.Grantee grantee = grant.grantee;
                        String displayName = grantee.displayName;
                        String id = grantee.id;
                        String permission = grant.permission;
                        j.put("identifier", id);
                        j.put("displayName", displayName);
                        // The same mapping as for buckets applies: "WRITE" gives 1, "READ" gives
                        // 0, any other value gives 2.
                        if("WRITE".equals(permission)){
                            j.put("permission",1);
                        }else if("READ".equals(permission)){
                            j.put("permission",0);
                        }else {
                            j.put("permission",2);
                        }
                        jsonArray.put(j);
                    }
                    jb.put("aCLGrants",jsonArray);
                    jb.put("owner",jo);
                    // Success is sent from inside the try, so it is reached only when every grant
                    // and the owner have been converted.
                    moduleContext.success(jb,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Sends a CORS preflight request for one object. bucket and object are required; an empty
     * origin or request method only shows a Toast, and the request is still built and sent with
     * that empty value.
     */
    public void jsmethod_optionsObject(final UZModuleContext moduleContext){
         String bucket = moduleContext.optString("bucket");
         if(TextUtils.isEmpty(bucket)){
             Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
             return;
         }
         String object = moduleContext.optString("object");
         if(TextUtils.isEmpty(object)){
             Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
             return;
         }
        String origin = moduleContext.optString("origin");
        if(TextUtils.isEmpty(origin)){
            Toast.makeText(context(),"origin为空", Toast.LENGTH_SHORT).show();
        }
        String accessControlRequestMethod  = moduleContext.optString("accessControlRequestMethod");
        if(TextUtils.isEmpty(accessControlRequestMethod)){
            Toast.makeText(context(),"accessControlRequestMethod为空", Toast.LENGTH_SHORT).show();
        }
        // Optional list of header names the preflight asks about; each entry must be a string.
        JSONArray accessControlRequestHeaders = moduleContext.optJSONArray("accessControlRequestHeaders");
        OptionObjectRequest optionObjectRequest = new OptionObjectRequest(bucket, object, origin, accessControlRequestMethod);
        if(accessControlRequestHeaders!=null){
            for(int i = 0;i<accessControlRequestHeaders.length();i++ ){
                try {
                    String s = (String) accessControlRequestHeaders.get(i);
                    // setAccessControlHeaders is called once for each header string in array
                    // order.
                    optionObjectRequest.setAccessControlHeaders(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        optionObjectRequest.setSign(600,null,null);
        cosXmlService.optionObjectAsync(optionObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
               JSONObject jo = new JSONObject();
                try {
                    jo.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status true is returned; the allowed origins, methods and headers from the
                // reply are not passed on.
                moduleContext.success(jo,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });

    }
    /**
     * Deletes one object; both bucket and object are required, and the reply only carries status
     * true.
     */
    public void jsmethod_deleteObject(final UZModuleContext moduleContext){
        String bucket = moduleContext.optString("bucket");
        if(TextUtils.isEmpty(bucket)){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
            return;
        }
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucket,object);
        deleteObjectRequest.setSign(600,null,null);
        cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jo,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Reads the metadata of one object and returns its object type and storage class under the key
     * "result".
     */
    public void jsmethod_headObject(final UZModuleContext moduleContext){
         String bucket = moduleContext.optString("bucket");
         if(TextUtils.isEmpty(bucket)){
             Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
             return;
         }
        String object = moduleContext.optString("object");
        if(TextUtils.isEmpty(object)){
            Toast.makeText(context(),"传入object为空", Toast.LENGTH_SHORT).show();
            return;
        }
         HeadObjectRequest  headObjectRequest = new HeadObjectRequest(bucket, object);
        headObjectRequest.setSign(600,null,null);
        cosXmlService.headObjectAsync(headObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                HeadObjectResult  headObjectResult = (HeadObjectResult) result;
                // Both values come from the response headers as parsed by the SDK; either may be
                // null if the service did not send it.
                String cosObjectType = headObjectResult.cosObjectType;
                String cosStorageClass = headObjectResult.cosStorageClass;
                JSONObject res = new JSONObject();
                JSONObject ret = new JSONObject();
                try {
                    res.put("cosObjectType",cosObjectType);
                    res.put("cosStorageClass",cosStorageClass);
                    ret.put("status",true);
                    ret.put("result",res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    /**
     * Deletes several keys of one bucket in a single request. The deleteObjects array is checked
     * and read before the bucket string; each element is taken as an object key.
     */
    public void jsmethod_deleteMultipleObject(final UZModuleContext moduleContext) {
        String bucket = moduleContext.optString("bucket");
        JSONArray deleteObjects = moduleContext.optJSONArray("deleteObjects");
        if(deleteObjects==null){
            Toast.makeText(context(),"传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> objects  = new ArrayList<String>();
        for (int i= 0;i<deleteObjects.length();i++){
            try {
                // Each element must be a key string such as "photos/a.jpg"; an element that throws
                // a JSONException is skipped while the rest are still collected.
                String s = (String) deleteObjects.get(i);
                objects.add(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(bucket)) {
            Toast.makeText(context(), "传入桶不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is created with a null object list and the collected keys are set on the
        // next lines.
        DeleteMultiObjectRequest multiObjectRequest = new DeleteMultiObjectRequest(bucket, null);
        // With quiet mode off, the service lists each deleted key in its reply; that reply is not
        // forwarded, and the script only sees status true.
        multiObjectRequest.setQuiet(false);
        multiObjectRequest.setObjectList(objects);
        multiObjectRequest.setSign(600,null,null);

        cosXmlService.deleteMultiObjectAsync(multiObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                JSONObject jb = new JSONObject();
                try {
                    jb.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jb,false);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                CallBack.errorBack(moduleContext,clientException,serviceException);
            }
        });
    }
    //字节数格式化为带单位的字符串
    private String size(long size) {
        // Divides by 1024 while the value is above 1000 and stops at PB. 1,536,000 bytes goes to
        // 1500 KB and then to 1.46 MB, giving "1.46MB".
        float number = size;
        String[] scale = {"B", "KB", "MB", "GB", "TB", "PB"};
        int index = 0;
        // The threshold is 1000 but the divisor is 1024, so 1023 bytes becomes 0.999 KB, which is
        // printed as "1KB", while exactly 1000 stays "1,000B".
        while (number > 1000 && index < scale.length - 1) {
            number /= 1024;
            index ++;
        }
        // The pattern adds thousands separators and keeps at most two decimals, so 1.464 prints as
        // "1.46".
        DecimalFormat  df= new DecimalFormat("###,###,###.##");
        String format = df.format(number);
        // Locale.ENGLISH keeps the joining step the same on every device; the number and unit are
        // joined with no space between them.
        return String.format(Locale.ENGLISH, "%s%s", format, scale[index]);
    }



}
