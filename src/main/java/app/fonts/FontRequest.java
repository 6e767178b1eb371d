/*
 * Holds the parameters of one font request: provider authority and package, query, certificate
 * sets, an optional system font family and an identifier. The constructor rejects a null
 * authority, package or certificate list, and precomputes identity by joining the five strings
 * with a separator. toString lists the fields and Base64-encodes every certificate.
 */
package app.fonts;

import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;

public final class FontRequest {

   /**
    * A list of certificate sets, each a List of byte arrays; getProvider accepts a provider if any
    * one set matches its signatures.
    */
   public final List certificates;
   public final String identifier;
   public final String identity;
   public final String providerAuthority;
   public final String providerPackage;
   public final String query;
   public final String systemFontFamily;


   public FontRequest(String providerAuthority, String providerPackage, String query, List certificates, String systemFontFamily, String identifier) {
      // getClass serves as a null check: a null argument throws NullPointerException during
      // construction.
      providerAuthority.getClass();
      this.providerAuthority = providerAuthority;
      providerPackage.getClass();
      this.providerPackage = providerPackage;
      // query, systemFontFamily and identifier may be null; StringBuilder then writes the text
      // null into identity.
      this.query = query;
      certificates.getClass();
      this.certificates = certificates;
      this.systemFontFamily = systemFontFamily;
      this.identifier = identifier;
      String separator = NPStringFog.decode("");
      StringBuilder builder = new StringBuilder(providerAuthority);
      builder.append(separator);
      builder.append(providerPackage);
      builder.append(separator);
      builder.append(query);
      builder.append(separator);
      builder.append(systemFontFamily);
      builder.append(separator);
      builder.append(identifier);
      String joined = builder.toString();
      this.identity = joined;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(new StringBuilder(NPStringFog.decode(""))
            .append(this.providerAuthority).append(NPStringFog.decode("")).append(this.providerPackage)
            .append(NPStringFog.decode("")).append(this.query)
            .append(NPStringFog.decode("")).append(this.systemFontFamily)
            .append(NPStringFog.decode("")).append(this.identifier)
            .append(NPStringFog.decode("")).toString());

      for(int i = 0; i < this.certificates.size(); ++i) {
         builder.append(NPStringFog.decode(""));
         List set = (List)this.certificates.get(i);

         for(int j = 0; j < set.size(); ++j) {
            builder.append(NPStringFog.decode(""));
            // Flag 0 is Base64.DEFAULT, which ends each encoded value with a newline.
            String encoded = Base64.encodeToString((byte[])set.get(j), 0);
            builder.append(encoded);
            builder.append(NPStringFog.decode(""));
         }

         builder.append(NPStringFog.decode(""));
      }

      return builder.append(NPStringFog.decode("")).toString();
   }
}
