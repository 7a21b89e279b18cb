// Stand-in for the storage SDK's service: a small working one, called members only. Every account's
// buckets live in one in-process store, keyed by region and name; one worker thread serves the
// requests in the order they come and ends each in its listener there.
package com.tencent.cos.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.AclRequest;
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
import com.tencent.cos.xml.model.tag.LocationConstraint;
import com.tencent.cos.xml.transfer.COSXMLCopyTask;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests never leave the process: buckets and objects live in a static map shared by every
 * instance and account, whereas the real service sends each request to COS over HTTP.
 */
public class CosXmlService {

    // Bytes read or written between two progress reports.
    private static final int PART = 1024;
    private static final String ALL_USERS = "AllUsers";

    // The store: only the worker thread touches it.
    private static final Map<String, Bucket> BUCKETS = new HashMap<>();
    /**
     * One daemon thread runs every request in arrival order, whereas the SDK runs requests
     * concurrently, so here a slow upload holds up every later request.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cos-store");
        thread.setDaemon(true);
        return thread;
    });

    private final CosXmlServiceConfig config;
    private final ShortTimeCredentialProvider credentials;
    // The puts not yet ended, each with whether it was cancelled.
    private final Map<CosXmlRequest, Boolean> puts = new ConcurrentHashMap<>();

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         ShortTimeCredentialProvider credentials) {
        this.config = config;
        this.credentials = credentials;
    }

    private static class Bucket {
        final String name;
        final String region;
        final String owner;
        final String created = now();
        final TreeMap<String, StoredObject> objects = new TreeMap<>();
        AccessControlPolicy acl;
        CORSConfiguration cors;
        List<LifecycleConfiguration.Rule> lifecycle;

        Bucket(String name, String region, String owner) {
            this.name = name;
            this.region = region;
            this.owner = owner;
        }
    }

    private static class StoredObject {
        final byte[] data;
        final String eTag;
        final String lastModified = now();
        /**
         * Every stored object is STANDARD here, whereas COS keeps whatever storage class the
         * upload asked for.
         */
        final String storageClass = "STANDARD";
        AccessControlPolicy acl;

        StoredObject(byte[] data, AccessControlPolicy acl) {
            this.data = data;
            this.eTag = md5(data);
            this.acl = acl;
        }
    }

    private interface Job {
        // null when the request was cancelled.
        CosXmlResult run() throws CosXmlClientException, CosXmlServiceException;
    }

    private void send(CosXmlRequest request, CosXmlResultListener listener, Job job) {
        WORKER.execute(() -> {
            if (config.debuggable) {
                Log.d("CosXmlService", request.getClass().getSimpleName() + " " + request.bucket
                        + (request.key == null ? "" : "/" + request.key));
            }
            CosXmlResult result;
            try {
                // Any non-empty secret id and key pass this check, whereas COS verifies each
                // request's signature against the account's real keys and refuses a wrong one.
                if (TextUtils.isEmpty(credentials.secretId) || TextUtils.isEmpty(credentials.secretKey)) {
                    throw new CosXmlServiceException(403, "AccessDenied");
                }
                result = job.run();
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
                return;
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
                return;
            } finally {
                puts.remove(request);
            }
            if (result != null) {
                listener.onSuccess(request, result);
            }
        });
    }

    // Stops a put still under way at its next part; false when it has ended or was cancelled before.
    public boolean cancel(CosXmlRequest request) {
        return puts.replace(request, false, true);
    }

    public void getServiceAsync(GetServiceRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            ListAllMyBuckets list = new ListAllMyBuckets(config.appid);
            for (Bucket bucket : new TreeMap<>(BUCKETS).values()) {
                if (bucket.owner.equals(config.appid)) {
                    list.buckets.add(new ListAllMyBuckets.Bucket(bucket.name, bucket.region, bucket.created));
                }
            }
            return new GetServiceResult(list);
        });
    }

    public void putBucketAsync(PutBucketRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            if (TextUtils.isEmpty(request.bucket)) {
                throw new CosXmlServiceException(400, "InvalidBucketName");
            }
            String id = config.region + "/" + request.bucket;
            if (BUCKETS.containsKey(id)) {
                throw new CosXmlServiceException(409, "BucketAlreadyExists");
            }
            Bucket bucket = new Bucket(request.bucket, config.region, config.appid);
            bucket.acl = policy(bucket.owner, request);
            BUCKETS.put(id, bucket);
            return new CosXmlResult();
        });
    }

    public void headBucketAsync(HeadBucketRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request);
            return new CosXmlResult();
        });
    }

    public void getBucketLocationAsync(GetBucketLocationRequest request, CosXmlResultListener listener) {
        send(request, listener, () ->
                new GetBucketLocationResult(new LocationConstraint(bucket(request).region)));
    }

    public void getBucketAsync(GetBucketRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            ListBucket list = new ListBucket();
            list.name = bucket.name;
            list.prefix = request.prefix;
            list.delimiter = request.delimiter;
            list.marker = request.marker;
            list.encodingType = request.encodingType;
            list.maxKeys = request.maxKeys;
            String prefix = request.prefix == null ? "" : request.prefix;
            SortedMap<String, StoredObject> after = request.marker == null
                    ? bucket.objects : bucket.objects.tailMap(request.marker, false);
            // the last key or common prefix listed: keys under a listed common prefix are skipped
            String last = request.marker;
            int count = 0;
            for (Map.Entry<String, StoredObject> entry : after.entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith(prefix)) {
                    continue;
                }
                int cut = request.delimiter == null ? -1 : key.indexOf(request.delimiter, prefix.length());
                String common = cut < 0 ? null : key.substring(0, cut + request.delimiter.length());
                if (common != null && common.equals(last)) {
                    continue;
                }
                if (count == request.maxKeys) {
                    list.isTruncated = true;
                    list.nextMarker = last;
                    break;
                }
                if (common != null) {
                    list.commonPrefixesList.add(new ListBucket.CommonPrefixes(encode(request, common)));
                } else {
                    ListBucket.Contents contents = new ListBucket.Contents();
                    contents.key = encode(request, key);
                    contents.size = entry.getValue().data.length;
                    contents.lastModified = entry.getValue().lastModified;
                    contents.eTag = entry.getValue().eTag;
                    contents.storageClass = entry.getValue().storageClass;
                    list.contentsList.add(contents);
                }
                last = common != null ? common : key;
                count++;
            }
            return new GetBucketResult(list);
        });
    }

    public void putBucketACLAsync(PutBucketACLRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            bucket.acl = policy(bucket.owner, request);
            return new CosXmlResult();
        });
    }

    public void getBucketACLAsync(GetBucketACLRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> new GetBucketACLResult(bucket(request).acl));
    }

    public void putBucketCORSAsync(PutBucketCORSRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request).cors = request.corsConfiguration;
            return new CosXmlResult();
        });
    }

    public void getBucketCORSAsync(GetBucketCORSRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            if (bucket.cors == null) {
                throw new CosXmlServiceException(404, "NoSuchCORSConfiguration");
            }
            return new GetBucketCORSResult(bucket.cors);
        });
    }

    public void deleteBucketCORSAsync(DeleteBucketCORSRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request).cors = null;
            return new CosXmlResult();
        });
    }

    /**
     * The rules are only stored; nothing here expires or moves objects by them, as COS does.
     */
    public void putBucketLifecycleAsync(PutBucketLifecycleRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request).lifecycle = request.rules;
            return new CosXmlResult();
        });
    }

    public void deleteBucketLifecycleAsync(DeleteBucketLifecycleRequest request,
                                           CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            if (bucket.lifecycle == null) {
                throw new CosXmlServiceException(404, "NoSuchLifecycleConfiguration");
            }
            bucket.lifecycle = null;
            return new CosXmlResult();
        });
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        puts.put(request, false);
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            byte[] data = read(request);
            if (data == null) {
                return null;
            }
            bucket.objects.put(request.key, new StoredObject(data, policy(bucket.owner, null)));
            return new CosXmlResult();
        });
    }

    public void getObjectAsync(GetObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            byte[] data = object(request).data;
            File file = new File(request.savePath, request.fileName);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int done = 0; done < data.length; ) {
                    int length = Math.min(PART, data.length - done);
                    out.write(data, done, length);
                    done += length;
                    progress(request.progressListener, done, data.length);
                }
            } catch (IOException e) {
                throw new CosXmlClientException(e.getMessage());
            }
            return new CosXmlResult();
        });
    }

    public void headObjectAsync(HeadObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> new HeadObjectResult("normal", object(request).storageClass));
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request).objects.remove(request.key);
            return new CosXmlResult();
        });
    }

    public void deleteMultiObjectAsync(DeleteMultiObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            for (String key : request.keys) {
                bucket.objects.remove(key);
            }
            return new CosXmlResult();
        });
    }

    public void copyObjectAsync(CopyObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            Bucket bucket = bucket(request);
            CopyObjectRequest.CopySourceStruct source = request.copySource;
            Bucket from = bucket(source.region, source.bucket);
            if (!from.owner.equals(source.appid)) {
                throw new CosXmlServiceException(404, "NoSuchBucket");
            }
            StoredObject original = object(from, source.key);
            StoredObject copy = new StoredObject(original.data, policy(bucket.owner, null));
            bucket.objects.put(request.key, copy);
            return new COSXMLCopyTask.COSXMLCopyTaskResult(copy.eTag);
        });
    }

    // A CORS preflight passes when one of the bucket's rules allows the origin, the method and every
    // header asked for.
    public void optionObjectAsync(OptionObjectRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            CORSConfiguration cors = bucket(request).cors;
            for (CORSConfiguration.CORSRule rule : cors == null
                    ? List.<CORSConfiguration.CORSRule>of() : cors.corsRules) {
                if (allows(rule, request)) {
                    return new CosXmlResult();
                }
            }
            throw new CosXmlServiceException(403, "AccessForbidden");
        });
    }

    public void putObjectACLAsync(PutObjectACLRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            object(request).acl = policy(bucket(request).owner, request);
            return new CosXmlResult();
        });
    }

    public void getObjectACLAsync(GetObjectACLRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> new GetObjectACLResult(object(request).acl));
    }

    public void initMultipartUploadAsync(InitMultipartUploadRequest request, CosXmlResultListener listener) {
        send(request, listener, () -> {
            bucket(request);
            // The upload id is random and not kept, so no multipart upload is tracked here,
            // whereas in COS the id names an upload that later parts join.
            return new InitMultipartUploadResult(UUID.randomUUID().toString().replace("-", ""));
        });
    }

    private Bucket bucket(CosXmlRequest request) throws CosXmlServiceException {
        return bucket(config.region, request.bucket);
    }

    private static Bucket bucket(String region, String name) throws CosXmlServiceException {
        Bucket bucket = BUCKETS.get(region + "/" + name);
        if (bucket == null) {
            throw new CosXmlServiceException(404, "NoSuchBucket");
        }
        return bucket;
    }

    private StoredObject object(CosXmlRequest request) throws CosXmlServiceException {
        return object(bucket(request), request.key);
    }

    private static StoredObject object(Bucket bucket, String key) throws CosXmlServiceException {
        StoredObject object = bucket.objects.get(key);
        if (object == null) {
            throw new CosXmlServiceException(404, "NoSuchKey");
        }
        return object;
    }

    // The file's bytes, reporting each part read; null when the request is cancelled before the
    // whole file is read.
    private byte[] read(PutObjectRequest request) throws CosXmlClientException {
        File file = new File(request.srcPath);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] part = new byte[PART];
            while (!puts.get(request)) {
                int length = in.read(part);
                if (length < 0) {
                    // ended here, unless cancelled since the check
                    return puts.remove(request, false) ? out.toByteArray() : null;
                }
                out.write(part, 0, length);
                progress(request.progressListener, out.size(), file.length());
            }
            return null;
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage());
        }
    }

    private static void progress(CosXmlProgressListener listener, long complete, long target) {
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    // The owner holds full control; x-cos-acl public-read lets everyone read, public-read-write also
    // write; then the accounts granted read, write and full control.
    private static AccessControlPolicy policy(String owner, AclRequest request) {
        // Policies built here are only stored and returned: no read, write or delete in this store
        // is refused by them, whereas COS enforces the grants for other accounts.
        AccessControlPolicy policy = new AccessControlPolicy(owner);
        List<AccessControlPolicy.Grant> grants = policy.accessControlList.grants;
        grants.add(new AccessControlPolicy.Grant(owner, "FULL_CONTROL"));
        if (request == null) {
            return policy;
        }
        if ("public-read".equals(request.xCosAcl) || "public-read-write".equals(request.xCosAcl)) {
            grants.add(new AccessControlPolicy.Grant(ALL_USERS, "READ"));
        }
        if ("public-read-write".equals(request.xCosAcl)) {
            grants.add(new AccessControlPolicy.Grant(ALL_USERS, "WRITE"));
        }
        grant(grants, request.grantRead, "READ");
        grant(grants, request.grantWrite, "WRITE");
        grant(grants, request.grantFullControl, "FULL_CONTROL");
        return policy;
    }

    private static void grant(List<AccessControlPolicy.Grant> grants, ACLAccount accounts,
                              String permission) {
        if (accounts != null) {
            for (String id : accounts.ids) {
                grants.add(new AccessControlPolicy.Grant(id, permission));
            }
        }
    }

    private static boolean allows(CORSConfiguration.CORSRule rule, OptionObjectRequest request) {
        if (!"*".equals(rule.allowedOrigin) && !rule.allowedOrigin.equals(request.origin)) {
            return false;
        }
        if (!rule.allowedMethod.contains(request.method)) {
            return false;
        }
        for (String header : request.headers) {
            if (rule.allowedHeader.stream().noneMatch(h -> h.equals("*") || h.equalsIgnoreCase(header))) {
                return false;
            }
        }
        return true;
    }

    private static String encode(GetBucketRequest request, String key) {
        return "url".equals(request.encodingType) ? URLEncoder.encode(key, StandardCharsets.UTF_8) : key;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
