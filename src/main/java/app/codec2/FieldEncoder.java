/*
 * Writes a RequestConfig into a ValueEncoder as fourteen entries, each under its own AnnotatedKey
 * carrying a tag from 1 to 14. The static block builds every key once. For each key a fresh
 * ProtoFieldBuilder gets its tag, and the result of build is placed in a one-entry annotation map
 * under TagAnnotation. That map is passed through StringFormatter.readOnly and stored in the key.
 * encode then casts its two arguments and adds the config's values against those keys in tag
 * order, using the shared INSTANCE.
 */
package app.codec2;

import app.annotation.AnnotatedKey;
import app.annotation.Encodable;
import app.annotation.ValueEncoder;
import app.camera.settings.Annotations;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;

public final class FieldEncoder implements Encodable{
  /**
   * The encoder has no instance fields, so this single shared object serves every call.
   */
  public static final FieldEncoder INSTANCE = new FieldEncoder();
  /**
   * Key for tag 1; each descriptorN field carries tag N, and all fourteen are assigned exactly
   * once in the static block below.
   */
  public static final AnnotatedKey descriptor1;
  public static final AnnotatedKey descriptor2;
  public static final AnnotatedKey descriptor3;
  public static final AnnotatedKey descriptor4;
  public static final AnnotatedKey descriptor5;
  public static final AnnotatedKey descriptor6;
  public static final AnnotatedKey descriptor7;
  public static final AnnotatedKey descriptor8;
  public static final AnnotatedKey descriptor9;
  public static final AnnotatedKey descriptor10;
  public static final AnnotatedKey descriptor11;
  public static final AnnotatedKey descriptor12;
  public static final AnnotatedKey descriptor13;
  public static final AnnotatedKey descriptor14;

  static {
	  // Each key gets its own builder, so setting the next tag cannot change an annotation that
	  // was already built.
	  ProtoFieldBuilder builder= new ProtoFieldBuilder();
	  builder.tag = 1;
	  // The annotation map has a single entry, TagAnnotation mapped to the built annotation, and
	  // it is passed through StringFormatter.readOnly before it becomes part of the key.
	  descriptor1 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build())));
	  ProtoFieldBuilder builder1= new ProtoFieldBuilder();
	  builder1.tag = 2;
	  descriptor2 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder1.build())));
	  ProtoFieldBuilder builder2= new ProtoFieldBuilder();
	  builder2.tag = 3;
	  descriptor3 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder2.build())));
	  ProtoFieldBuilder builder3= new ProtoFieldBuilder();
	  builder3.tag = 4;
	  descriptor4 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder3.build())));
	  ProtoFieldBuilder builder4= new ProtoFieldBuilder();
	  builder4.tag = 5;
	  descriptor5 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder4.build())));
	  ProtoFieldBuilder builder5= new ProtoFieldBuilder();
	  builder5.tag = 6;
	  descriptor6 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder5.build())));
	  ProtoFieldBuilder builder6= new ProtoFieldBuilder();
	  builder6.tag = 7;
	  descriptor7 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder6.build())));
	  ProtoFieldBuilder builder7= new ProtoFieldBuilder();
	  builder7.tag = 8;
	  descriptor8 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder7.build())));
	  ProtoFieldBuilder builder8= new ProtoFieldBuilder();
	  builder8.tag = 9;
	  descriptor9 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder8.build())));
	  ProtoFieldBuilder builder9= new ProtoFieldBuilder();
	  builder9.tag = 10;
	  descriptor10 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder9.build())));
	  ProtoFieldBuilder builder10= new ProtoFieldBuilder();
	  builder10.tag = 11;
	  descriptor11 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder10.build())));
	  ProtoFieldBuilder builder11= new ProtoFieldBuilder();
	  builder11.tag = 12;
	  descriptor12 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder11.build())));
	  ProtoFieldBuilder builder12= new ProtoFieldBuilder();
	  builder12.tag = 13;
	  descriptor13 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder12.build())));
	  ProtoFieldBuilder builder13= new ProtoFieldBuilder();
	  builder13.tag = 14;
	  // Tag 14 is the last key. A new field needs a new descriptor field, a new builder step with
	  // the next tag, and a matching add call in encode.
	  descriptor14 = new AnnotatedKey(NPStringFog.decode(""), StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder13.build())));
  }

  @Override
  public final void encode(Object value, Object encoder) throws IOException
  {
	  // Both casts throw ClassCastException if the caller passes anything other than a
	  // RequestConfig and a ValueEncoder, because nothing checks the types first.
	  RequestConfig requestConfig = (RequestConfig)value;
	  final ValueEncoder encoder2 = (ValueEncoder)encoder;
	  	// The adds run in ascending tag order, from 1 to 14, with one call per descriptor, so the
	  	// encoder receives the entries in that order.
	  	encoder2.add(descriptor1, requestConfig.field1);
	  	encoder2.add(descriptor2, requestConfig.field2);
	  	encoder2.add(descriptor3, null);
	  	encoder2.add(descriptor4, requestConfig.field4);
	  	encoder2.add(descriptor5, requestConfig.field5);
	  	encoder2.add(descriptor6, null);
	  	encoder2.add(descriptor7, null);
	  	encoder2.add(descriptor8, requestConfig.field8);
	  	encoder2.add(descriptor9, requestConfig.field9);
	  	encoder2.add(descriptor10, requestConfig.field10);
	  	encoder2.add(descriptor11, requestConfig.field11);
	  	encoder2.add(descriptor12, requestConfig.field12);
	  	encoder2.add(descriptor13, requestConfig.field13);
	  	// An IOException from any add goes to the caller, and the later tags are then not written.
	  	encoder2.add(descriptor14, requestConfig.field14);
  }
}
