/*
 * Resolves font requests into font entries. getFonts handles the requests in order: on API 31 and
 * later, a system typeface that already resolves short-circuits a request. Otherwise getProvider
 * finds the content provider the request names and checks its signing certificates, and
 * queryFontFiles reads the matching rows from that provider. Verified providers go into a shared
 * static cache, and each step runs inside a trace section.
 */
package app.fonts;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.Trace;
import android.util.Log;

import androidx.collection.k_2;

import com.quaronia.eqnqt.np.NPStringFog;

import app.camera.util.TaggedHolder;

import app.codec2.TraceHelper;

import app.core.SignatureComparator;

import app.certs.CertificateReader;

import app.typeface.TypefaceLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class FontProvider {

   /**
    * Static cache of verified providers, filled only by getProvider after a signature match and
    * read before any package manager lookup.
    */
   public static final k_2 cache = new k_2(2);
   /**
    * One comparator sorts both the provider's signatures and each candidate set, so the two can be
    * compared position by position.
    */
   public static final SignatureComparator signatureComparator = new SignatureComparator(10);


   /**
    * Collects one EncoderHelper array per request, in request order. Throws NameNotFoundException
    * when an authority is unknown or is owned by another package.
    */
   public static TaggedHolder getFonts(Context context, List requests) throws PackageManager.NameNotFoundException {
      TraceHelper.beginSection(NPStringFog.decode(""));
      try {
         ArrayList results = new ArrayList();
         for(int i = 0; i < requests.size(); ++i) {
            FontRequest request = (FontRequest)requests.get(i);
            // A system font family that already resolves to a typeface skips the provider and
            // yields a single entry holding the family and the identifier.
            if(Build.VERSION.SDK_INT >= 31) {
               String family = request.systemFontFamily;
               Typeface typeface = TypefaceLookup.getCachedTypeface(family);
               if(typeface != null && TypefaceLookup.resolve(typeface) != null) {
                  results.add(new EncoderHelper[]{new EncoderHelper(family, request.identifier)});
                  continue;
               }
            }

            ProviderInfo provider = getProvider(context.getPackageManager(), request, context.getResources());
            // A null provider means no certificate set matched. The method stops at the first such
            // request and returns a TaggedHolder(3, 0) instead of the results gathered so far.
            if(provider == null) {
               return new TaggedHolder(3, (byte)0);
            }

            results.add(queryFontFiles(context, request, provider.authority));
         }

         return new TaggedHolder(results, 3);
      } finally {
         Trace.endSection();
      }
   }

   /**
    * Returns the provider only if it exists, belongs to providerPackage, and its signatures
    * exactly equal one of the certificate sets; returns null when no set matches.
    */
   public static ProviderInfo getProvider(PackageManager packageManager, FontRequest request, Resources resources) throws PackageManager.NameNotFoundException {
      SignatureComparator comparator = signatureComparator;
      k_2 providerCache = cache;
      String mismatchPrefix = NPStringFog.decode("");
      String notFoundPrefix = NPStringFog.decode("");
      TraceHelper.beginSection(NPStringFog.decode(""));
      try {
         List certificates = request.certificates;
         String authority = request.providerAuthority;
         String packageName = request.providerPackage;
         // When the request carries no list, the certificates are read from resources instead.
         if(certificates == null) {
            certificates = CertificateReader.readCertificates(resources, 0);
         }

         // Key built from authority, package and certificates; a cache hit skips every package
         // manager call below.
         ResponseReader key = new ResponseReader();
         key.authority = authority;
         key.packageName = packageName;
         key.certificates = certificates;
         ProviderInfo cached = (ProviderInfo)providerCache.b(key);
         if(cached != null) {
            return cached;
         }

         ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
         if(info == null) {
            throw new PackageManager.NameNotFoundException(new StringBuilder(notFoundPrefix).append(authority).toString());
         }

         if(!info.packageName.equals(packageName)) {
            throw new PackageManager.NameNotFoundException(new StringBuilder(mismatchPrefix).append(authority)
                  .append(NPStringFog.decode(""))
                  .append(packageName).toString());
         }

         // Flag 64 is PackageManager.GET_SIGNATURES, which fills in the signatures array.
         Signature[] signatures = packageManager.getPackageInfo(info.packageName, 64).signatures;
         ArrayList signatureBytes = new ArrayList();
         for(Signature signature : signatures) {
            signatureBytes.add(signature.toByteArray());
         }

         Collections.sort(signatureBytes, comparator);
         for(int i = 0; i < certificates.size(); ++i) {
            // Each set is copied before sorting, so the request's own lists keep their order.
            ArrayList candidate = new ArrayList((Collection)certificates.get(i));
            Collections.sort(candidate, comparator);
            // A set matches only if it has the same size and byte-equal arrays at every position;
            // for example, two signatures against a one-entry set are skipped at once. The first
            // matching set is cached and returned.
            if(signatureBytes.size() == candidate.size()) {
               int j = 0;

               while(true) {
                  if(j >= signatureBytes.size()) {
                     providerCache.c(key, info);
                     return info;
                  }

                  if(!Arrays.equals((byte[])signatureBytes.get(j), (byte[])candidate.get(j))) {
                     break;
                  }

                  ++j;
               }
            }
         }

         return null;
      } finally {
         Trace.endSection();
      }
   }

   /**
    * Queries the provider for rows matching request.query and turns each row into an
    * EncoderHelper. Returns an empty array when no client is available, when the query throws
    * RemoteException, or when no rows come back.
    */
   public static EncoderHelper[] queryFontFiles(Context context, FontRequest request, String authority) {
      String scheme = NPStringFog.decode("");
      TraceHelper.beginSection(NPStringFog.decode(""));
      try {
         ArrayList fonts = new ArrayList();
         Uri uri = new Uri.Builder().scheme(scheme).authority(authority).build();
         Uri fileBaseUri = new Uri.Builder().scheme(scheme).authority(authority).appendPath(NPStringFog.decode("")).build();
         // Acquiring the client can return null, which is checked before querying; the client is
         // closed in the finally below.
         ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
         Cursor cursor = null;
         try {
            String[] projection = new String[]{NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
            TraceHelper.beginSection(NPStringFog.decode(""));
            try {
               String selection = NPStringFog.decode("");
               String[] selectionArgs = new String[]{request.query};
               if(client != null) {
                  try {
                     // A RemoteException is logged and leaves cursor null, so the method yields an
                     // empty array instead of failing.
                     cursor = client.query(uri, projection, selection, selectionArgs, null, null);
                  } catch (RemoteException e) {
                     Log.w(NPStringFog.decode(""), NPStringFog.decode(""), e);
                  }
               }
            } finally {
               Trace.endSection();
            }

            // getColumnIndex returns -1 for a missing column, and the defaults in the loop cover
            // that case.
            if(cursor != null && cursor.getCount() > 0) {
               int resultColumn = cursor.getColumnIndex(NPStringFog.decode(""));
               fonts = new ArrayList();
               int idColumn = cursor.getColumnIndex(NPStringFog.decode(""));
               int fileIdColumn = cursor.getColumnIndex(NPStringFog.decode(""));
               int indexColumn = cursor.getColumnIndex(NPStringFog.decode(""));
               int weightColumn = cursor.getColumnIndex(NPStringFog.decode(""));
               int flagColumn = cursor.getColumnIndex(NPStringFog.decode(""));

               while(cursor.moveToNext()) {
                  int result = resultColumn != -1 ? cursor.getInt(resultColumn) : 0;
                  int index = indexColumn != -1 ? cursor.getInt(indexColumn) : 0;
                  Uri fontUri;
                  // Without a file id column, the row id is appended to the provider uri;
                  // otherwise the file id is appended to the separate file base uri.
                  if(fileIdColumn == -1) {
                     fontUri = ContentUris.withAppendedId(uri, cursor.getLong(idColumn));
                  } else {
                     fontUri = ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                  }

                  // A missing weight defaults to 400 and a missing index or result to 0. The flag
                  // is true only when its column holds exactly 1.
                  int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                  boolean flag = flagColumn != -1 && cursor.getInt(flagColumn) == 1;
                  String identifier = request.identifier;
                  fonts.add(new EncoderHelper(fontUri, index, weight, flag, identifier, result));
               }
            }
         } finally {
            // The cursor and the client are closed here whatever happens during the query or the
            // row loop.
            if(cursor != null) {
               cursor.close();
            }

            if(client != null) {
               client.close();
            }
         }

         return (EncoderHelper[])fonts.toArray(new EncoderHelper[0]);
      } finally {
         Trace.endSection();
      }
   }
}
