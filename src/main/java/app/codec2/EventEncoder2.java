/*
 * Serializes an Event into a ValueEncoder one field at a time, pairing each value with an
 * AnnotatedKey that carries a numeric field tag. The class initializer builds 128 such keys, one
 * for each tag from 1 to 131 except 38, 41 and 43, and stores each in its own public static final
 * field. encode then walks those keys in one fixed sequence. For each key it adds either one of
 * the event's seven fields or null. The keys are built once, when the class is initialised, and
 * are shared by every call, so the encoder keeps no per-event state between calls.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import app.annotation.AnnotatedKey;
import app.annotation.Encodable;
import app.annotation.ValueEncoder;
import app.camera.settings.Annotations;
import app.util.StringFormatter;

import java.io.IOException;
import java.util.Map;

/**
 * Implements the Encodable contract through a single encode(Object, Object) method, so the types
 * are only checked at run time: the first argument must be an Event and the second a ValueEncoder.
 * The class keeps no instance fields, so the work depends only on the static keys and the
 * arguments passed in.
 */
public final class EventEncoder2 implements Encodable {
    /**
     * Shared instance for callers that need an Encodable. Every field it reads is static and
     * final, and encode writes only to the encoder it is given, so one object can serve any number
     * of events. The constructor is the implicit default one, so further instances can still be
     * created.
     */
    public static final EventEncoder2 INSTANCE = new EventEncoder2();

    public static final AnnotatedKey fieldTag1;
    public static final AnnotatedKey fieldTag2;
    /**
     * Tags 37 and 61 sit next to tags 1 and 2 rather than in numeric place. encode follows this
     * layout, so tag 61, which carries event.third, is the fourth key added, and tag 37 goes out
     * just before it with a null value.
     */
    public static final AnnotatedKey fieldTag37;
    public static final AnnotatedKey fieldTag61;

    /**
     * From here, the small tags 3 to 7 are interleaved with larger ones such as 20, 29, 59, 79 and
     * 58. Moving a declaration does not change the order of output. That order comes only from the
     * sequence of add calls in encode, which has to be kept in step by hand.
     */
    public static final AnnotatedKey fieldTag3;
    public static final AnnotatedKey fieldTag20;
    public static final AnnotatedKey fieldTag4;
    public static final AnnotatedKey fieldTag29;
    public static final AnnotatedKey fieldTag5;
    public static final AnnotatedKey fieldTag59;
    public static final AnnotatedKey fieldTag6;
    public static final AnnotatedKey fieldTag79;
    public static final AnnotatedKey fieldTag7;
    public static final AnnotatedKey fieldTag58;
    public static final AnnotatedKey fieldTag48;
    public static final AnnotatedKey fieldTag49;
    /**
     * Tags 18 to 28 and 44 to 45 are spread across this run, and 19, 21 and 22 come after 44 and
     * 45. None of these keys is given an event value; each one is added with null.
     */
    public static final AnnotatedKey fieldTag18;
    public static final AnnotatedKey fieldTag26;
    public static final AnnotatedKey fieldTag27;
    public static final AnnotatedKey fieldTag28;
    public static final AnnotatedKey fieldTag44;
    public static final AnnotatedKey fieldTag45;
    public static final AnnotatedKey fieldTag19;
    public static final AnnotatedKey fieldTag21;
    public static final AnnotatedKey fieldTag22;
    /**
     * A block of ten keys with consecutive tags, 8 through 17. The static block and encode both
     * list them in this numeric run, so adding a new key here means adding a matching step in the
     * initializer and a matching add call.
     */
    public static final AnnotatedKey fieldTag8;
    public static final AnnotatedKey fieldTag9;
    public static final AnnotatedKey fieldTag10;
    public static final AnnotatedKey fieldTag11;
    public static final AnnotatedKey fieldTag12;
    public static final AnnotatedKey fieldTag13;
    public static final AnnotatedKey fieldTag14;
    public static final AnnotatedKey fieldTag15;
    public static final AnnotatedKey fieldTag16;
    public static final AnnotatedKey fieldTag17;
    public static final AnnotatedKey fieldTag23;
    public static final AnnotatedKey fieldTag24;
    public static final AnnotatedKey fieldTag25;
    /**
     * Tags 39 and 40 come before 30 to 36. The number 38 never appears as a tag in this class, and
     * neither do 41 or 43, so a new key with one of those numbers would not clash with any
     * existing one.
     */
    public static final AnnotatedKey fieldTag39;
    public static final AnnotatedKey fieldTag40;
    public static final AnnotatedKey fieldTag30;
    public static final AnnotatedKey fieldTag31;
    /**
     * The key for tag 33 in this run is the only one of 30 to 36 that encode pairs with an event
     * field, event.sixth. The rest are added with null.
     */
    public static final AnnotatedKey fieldTag32;
    public static final AnnotatedKey fieldTag33;
    public static final AnnotatedKey fieldTag34;
    public static final AnnotatedKey fieldTag35;
    public static final AnnotatedKey fieldTag36;
    public static final AnnotatedKey fieldTag46;
    public static final AnnotatedKey fieldTag47;
    public static final AnnotatedKey fieldTag69;
    public static final AnnotatedKey fieldTag42;
    public static final AnnotatedKey fieldTag50;
    public static final AnnotatedKey fieldTag51;
    public static final AnnotatedKey fieldTag52;
    public static final AnnotatedKey fieldTag53;
    public static final AnnotatedKey fieldTag54;
    public static final AnnotatedKey fieldTag60;
    /**
     * Tags 85 to 87 are declared, built and added among the 50s and 60s rather than in numeric
     * place. This is why the later run built with withTag skips from 84 straight to 88.
     */
    public static final AnnotatedKey fieldTag85;
    public static final AnnotatedKey fieldTag86;
    public static final AnnotatedKey fieldTag87;
    public static final AnnotatedKey fieldTag55;
    public static final AnnotatedKey fieldTag56;
    public static final AnnotatedKey fieldTag57;
    public static final AnnotatedKey fieldTag62;
    public static final AnnotatedKey fieldTag63;
    public static final AnnotatedKey fieldTag64;
    public static final AnnotatedKey fieldTag65;
    public static final AnnotatedKey fieldTag66;
    public static final AnnotatedKey fieldTag67;
    public static final AnnotatedKey fieldTag68;
    public static final AnnotatedKey fieldTag70;
    public static final AnnotatedKey fieldTag71;
    public static final AnnotatedKey fieldTag72;
    public static final AnnotatedKey fieldTag73;
    public static final AnnotatedKey fieldTag74;
    public static final AnnotatedKey fieldTag75;
    public static final AnnotatedKey fieldTag76;
    public static final AnnotatedKey fieldTag77;
    public static final AnnotatedKey fieldTag78;
    /**
     * Keys from fieldTag72 onward are built by Annotations.withTag in the static block, not by the
     * ProtoFieldBuilder steps. Tags 79 and 85 to 87 fall within this numeric range but belong to
     * the earlier route.
     */
    public static final AnnotatedKey fieldTag80;
    public static final AnnotatedKey fieldTag81;
    public static final AnnotatedKey fieldTag82;
    public static final AnnotatedKey fieldTag83;
    public static final AnnotatedKey fieldTag84;
    /**
     * From tag 88 to tag 131 the tags run without a gap, in declaration order, initialisation
     * order and add order. Among these, only tag 106 is paired with event data.
     */
    public static final AnnotatedKey fieldTag88;
    public static final AnnotatedKey fieldTag89;
    public static final AnnotatedKey fieldTag90;
    public static final AnnotatedKey fieldTag91;
    public static final AnnotatedKey fieldTag92;
    public static final AnnotatedKey fieldTag93;
    public static final AnnotatedKey fieldTag94;
    public static final AnnotatedKey fieldTag95;
    public static final AnnotatedKey fieldTag96;
    public static final AnnotatedKey fieldTag97;
    public static final AnnotatedKey fieldTag98;
    public static final AnnotatedKey fieldTag99;
    public static final AnnotatedKey fieldTag100;
    public static final AnnotatedKey fieldTag101;
    public static final AnnotatedKey fieldTag102;
    public static final AnnotatedKey fieldTag103;
    public static final AnnotatedKey fieldTag104;
    public static final AnnotatedKey fieldTag105;
    public static final AnnotatedKey fieldTag106;
    public static final AnnotatedKey fieldTag107;
    public static final AnnotatedKey fieldTag108;
    public static final AnnotatedKey fieldTag109;
    public static final AnnotatedKey fieldTag110;
    public static final AnnotatedKey fieldTag111;
    public static final AnnotatedKey fieldTag112;
    public static final AnnotatedKey fieldTag113;
    public static final AnnotatedKey fieldTag114;
    public static final AnnotatedKey fieldTag115;
    public static final AnnotatedKey fieldTag116;
    public static final AnnotatedKey fieldTag117;
    public static final AnnotatedKey fieldTag118;
    public static final AnnotatedKey fieldTag119;
    public static final AnnotatedKey fieldTag120;
    public static final AnnotatedKey fieldTag121;
    public static final AnnotatedKey fieldTag122;
    public static final AnnotatedKey fieldTag123;
    public static final AnnotatedKey fieldTag124;
    public static final AnnotatedKey fieldTag125;
    public static final AnnotatedKey fieldTag126;
    public static final AnnotatedKey fieldTag127;
    public static final AnnotatedKey fieldTag128;
    public static final AnnotatedKey fieldTag129;
    public static final AnnotatedKey fieldTag130;
    public static final AnnotatedKey fieldTag131;

    static {
        // Each key carries its protobuf tag as an annotation property
        ProtoFieldBuilder builder = new ProtoFieldBuilder();
        // Sets the tag that this key will carry. The field it is stored in is named after the same
        // number.
        builder.tag = 1;
        // The properties map is keyed by the TagAnnotation class and holds what builder.build()
        // returned. It passes through StringFormatter.readOnly before being handed to the key. The
        // local variable is reassigned for every key, but each AnnotatedKey gets the map produced
        // in its own step.
        Map properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        // Creates the key from a name argument and the tag properties. Because the field is static
        // final, Java requires it to be assigned exactly once in this block; a declared key left
        // unassigned here would stop the class from compiling.
        fieldTag1 = new AnnotatedKey(NPStringFog.decode(""), properties);

        // Each later key repeats the same three steps: a new builder, setting the tag, then
        // wrapping the result of build(). Setting the tag must come before build(), because the
        // map is made from whatever build() returns at that moment.
        builder = new ProtoFieldBuilder();
        builder.tag = 2;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag2 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // Tag 37 is set third, following declaration order rather than numeric order. The
        // initializer, the declarations and encode all use one sequence, which keeps the three
        // lists easy to compare line by line.
        builder.tag = 37;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag37 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // Tag 61 is the one whose key encode later pairs with event.third.
        builder.tag = 61;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag61 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 3;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag3 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 20;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag20 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 4;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag4 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 29;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag29 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 5;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag5 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 59;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag59 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 6;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag6 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 79;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag79 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // The key for tag 7 is later paired with event.fourth. The key for tag 58, built next, is
        // paired with event.fifth.
        builder.tag = 7;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag7 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 58;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag58 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 48;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag48 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 49;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag49 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 18;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag18 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 26;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag26 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 27;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag27 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 28;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag28 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 44;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag44 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 45;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag45 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 19;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag19 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 21;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag21 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 22;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag22 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 8;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag8 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 9;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag9 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 10;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag10 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 11;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag11 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 12;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag12 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 13;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag13 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 14;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag14 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 15;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag15 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 16;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag16 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 17;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag17 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 23;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag23 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 24;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag24 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 25;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag25 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 39;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag39 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 40;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag40 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 30;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag30 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 31;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag31 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 32;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag32 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // The key built for tag 33 is the one encode later uses for event.sixth.
        builder.tag = 33;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag33 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 34;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag34 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 35;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag35 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 36;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag36 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 46;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag46 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 47;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag47 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 69;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag69 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 42;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag42 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 50;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag50 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 51;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag51 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 52;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag52 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 53;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag53 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 54;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag54 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // Tag 60 is followed by 85, 86 and 87, which are built here in declaration order. The
        // withTag run below therefore leaves these numbers out.
        builder.tag = 60;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag60 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 85;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag85 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 86;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag86 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 87;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag87 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 55;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag55 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 56;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag56 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 57;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag57 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 62;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag62 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 63;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag63 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 64;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag64 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 65;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag65 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 66;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag66 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 67;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag67 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 68;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag68 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        builder.tag = 70;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag70 = new AnnotatedKey(NPStringFog.decode(""), properties);

        builder = new ProtoFieldBuilder();
        // Tag 71 is the last key built through ProtoFieldBuilder and StringFormatter.readOnly.
        // From the next line on, each key is made in a single call.
        builder.tag = 71;
        properties = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        fieldTag71 = new AnnotatedKey(NPStringFog.decode(""), properties);
        // Keys from here on pass the tag number straight to Annotations.withTag, together with a
        // builder from AnnotatedKey.newBuilder, and take the AnnotatedKey it returns. A change to
        // how tags are attached to keys has to be made on both routes, this one and the three-step
        // one above.
        fieldTag72 = Annotations.withTag(72, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag73 = Annotations.withTag(73, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag74 = Annotations.withTag(74, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag75 = Annotations.withTag(75, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag76 = Annotations.withTag(76, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag77 = Annotations.withTag(77, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag78 = Annotations.withTag(78, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        // Tag 79 is skipped here because its key was already built through ProtoFieldBuilder,
        // between tags 59 and 7.
        fieldTag80 = Annotations.withTag(80, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag81 = Annotations.withTag(81, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag82 = Annotations.withTag(82, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag83 = Annotations.withTag(83, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag84 = Annotations.withTag(84, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        // Tags 85 to 87 are skipped here for the same reason: their keys were built earlier, after
        // tag 60.
        fieldTag88 = Annotations.withTag(88, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag89 = Annotations.withTag(89, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag90 = Annotations.withTag(90, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag91 = Annotations.withTag(91, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag92 = Annotations.withTag(92, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag93 = Annotations.withTag(93, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag94 = Annotations.withTag(94, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag95 = Annotations.withTag(95, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag96 = Annotations.withTag(96, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag97 = Annotations.withTag(97, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag98 = Annotations.withTag(98, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag99 = Annotations.withTag(99, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag100 = Annotations.withTag(100, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag101 = Annotations.withTag(101, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag102 = Annotations.withTag(102, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag103 = Annotations.withTag(103, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag104 = Annotations.withTag(104, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag105 = Annotations.withTag(105, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag106 = Annotations.withTag(106, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        // The key for tag 106, built just before this line, is the one encode pairs with
        // event.seventh.
        fieldTag107 = Annotations.withTag(107, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag108 = Annotations.withTag(108, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag109 = Annotations.withTag(109, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag110 = Annotations.withTag(110, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag111 = Annotations.withTag(111, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag112 = Annotations.withTag(112, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag113 = Annotations.withTag(113, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag114 = Annotations.withTag(114, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag115 = Annotations.withTag(115, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag116 = Annotations.withTag(116, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag117 = Annotations.withTag(117, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag118 = Annotations.withTag(118, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag119 = Annotations.withTag(119, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag120 = Annotations.withTag(120, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag121 = Annotations.withTag(121, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag122 = Annotations.withTag(122, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag123 = Annotations.withTag(123, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag124 = Annotations.withTag(124, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag125 = Annotations.withTag(125, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag126 = Annotations.withTag(126, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag127 = Annotations.withTag(127, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag128 = Annotations.withTag(128, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag129 = Annotations.withTag(129, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        fieldTag130 = Annotations.withTag(130, AnnotatedKey.newBuilder(NPStringFog.decode("")));
        // The last key built. Tag 131 is the largest tag in the class, and its key is also the
        // last one encode adds.
        fieldTag131 = Annotations.withTag(131, AnnotatedKey.newBuilder(NPStringFog.decode("")));
    }

    /**
     * Because this overrides the untyped Encodable method, the compiler does not check argument
     * types. A wrong type shows up only as a ClassCastException at the casts below.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Throws ClassCastException if obj is not an Event. If obj is null the cast succeeds, but
        // the first read of event.first fails with a NullPointerException.
        Event event = (Event) obj;
        // The encoder receives every add call below. An IOException from any one of them ends the
        // method at once, and the values added before it have already been passed to the encoder.
        ValueEncoder valueEncoder = (ValueEncoder) obj2;
        // Each declared key is added exactly once, 128 calls in all, in declaration order. Tag 1
        // gets event.first and tag 2 gets event.second.
        valueEncoder.add(fieldTag1, event.first);
        valueEncoder.add(fieldTag2, event.second);
        // Keys with no matching Event field are still added, with an explicit null value. What
        // appears in the output for a null value is decided by the ValueEncoder implementation.
        // The (Object) cast selects the add overload that takes an Object.
        valueEncoder.add(fieldTag37, (Object) null);
        // event.third goes under tag 61, the fourth key in sequence, and not under tag 3.
        valueEncoder.add(fieldTag61, event.third);
        valueEncoder.add(fieldTag3, (Object) null);
        valueEncoder.add(fieldTag20, (Object) null);
        valueEncoder.add(fieldTag4, (Object) null);
        valueEncoder.add(fieldTag29, (Object) null);
        valueEncoder.add(fieldTag5, (Object) null);
        valueEncoder.add(fieldTag59, (Object) null);
        valueEncoder.add(fieldTag6, (Object) null);
        valueEncoder.add(fieldTag79, (Object) null);
        // event.fourth is paired with tag 7 and event.fifth with tag 58, in consecutive calls.
        valueEncoder.add(fieldTag7, event.fourth);
        valueEncoder.add(fieldTag58, event.fifth);
        valueEncoder.add(fieldTag48, (Object) null);
        valueEncoder.add(fieldTag49, (Object) null);
        valueEncoder.add(fieldTag18, (Object) null);
        valueEncoder.add(fieldTag26, (Object) null);
        valueEncoder.add(fieldTag27, (Object) null);
        valueEncoder.add(fieldTag28, (Object) null);
        valueEncoder.add(fieldTag44, (Object) null);
        valueEncoder.add(fieldTag45, (Object) null);
        valueEncoder.add(fieldTag19, (Object) null);
        valueEncoder.add(fieldTag21, (Object) null);
        valueEncoder.add(fieldTag22, (Object) null);
        // This run of null adds covers tags 8 to 17 in numeric order, matching their block in the
        // declarations.
        valueEncoder.add(fieldTag8, (Object) null);
        valueEncoder.add(fieldTag9, (Object) null);
        valueEncoder.add(fieldTag10, (Object) null);
        valueEncoder.add(fieldTag11, (Object) null);
        valueEncoder.add(fieldTag12, (Object) null);
        valueEncoder.add(fieldTag13, (Object) null);
        valueEncoder.add(fieldTag14, (Object) null);
        valueEncoder.add(fieldTag15, (Object) null);
        valueEncoder.add(fieldTag16, (Object) null);
        valueEncoder.add(fieldTag17, (Object) null);
        valueEncoder.add(fieldTag23, (Object) null);
        valueEncoder.add(fieldTag24, (Object) null);
        valueEncoder.add(fieldTag25, (Object) null);
        valueEncoder.add(fieldTag39, (Object) null);
        valueEncoder.add(fieldTag40, (Object) null);
        valueEncoder.add(fieldTag30, (Object) null);
        valueEncoder.add(fieldTag31, (Object) null);
        valueEncoder.add(fieldTag32, (Object) null);
        // event.sixth is paired with tag 33. It is the only event value in the run of tags 30 to
        // 36.
        valueEncoder.add(fieldTag33, event.sixth);
        valueEncoder.add(fieldTag34, (Object) null);
        valueEncoder.add(fieldTag35, (Object) null);
        valueEncoder.add(fieldTag36, (Object) null);
        valueEncoder.add(fieldTag46, (Object) null);
        valueEncoder.add(fieldTag47, (Object) null);
        valueEncoder.add(fieldTag69, (Object) null);
        valueEncoder.add(fieldTag42, (Object) null);
        valueEncoder.add(fieldTag50, (Object) null);
        valueEncoder.add(fieldTag51, (Object) null);
        valueEncoder.add(fieldTag52, (Object) null);
        valueEncoder.add(fieldTag53, (Object) null);
        valueEncoder.add(fieldTag54, (Object) null);
        valueEncoder.add(fieldTag60, (Object) null);
        // Tags 85 to 87 are added here, between 60 and 55, as they are declared.
        valueEncoder.add(fieldTag85, (Object) null);
        valueEncoder.add(fieldTag86, (Object) null);
        valueEncoder.add(fieldTag87, (Object) null);
        valueEncoder.add(fieldTag55, (Object) null);
        valueEncoder.add(fieldTag56, (Object) null);
        valueEncoder.add(fieldTag57, (Object) null);
        valueEncoder.add(fieldTag62, (Object) null);
        valueEncoder.add(fieldTag63, (Object) null);
        valueEncoder.add(fieldTag64, (Object) null);
        valueEncoder.add(fieldTag65, (Object) null);
        valueEncoder.add(fieldTag66, (Object) null);
        valueEncoder.add(fieldTag67, (Object) null);
        valueEncoder.add(fieldTag68, (Object) null);
        valueEncoder.add(fieldTag70, (Object) null);
        valueEncoder.add(fieldTag71, (Object) null);
        // From tag 72 onward, the keys added were built by Annotations.withTag. Apart from tag
        // 106, all of them get null.
        valueEncoder.add(fieldTag72, (Object) null);
        valueEncoder.add(fieldTag73, (Object) null);
        valueEncoder.add(fieldTag74, (Object) null);
        valueEncoder.add(fieldTag75, (Object) null);
        valueEncoder.add(fieldTag76, (Object) null);
        valueEncoder.add(fieldTag77, (Object) null);
        valueEncoder.add(fieldTag78, (Object) null);
        valueEncoder.add(fieldTag80, (Object) null);
        valueEncoder.add(fieldTag81, (Object) null);
        valueEncoder.add(fieldTag82, (Object) null);
        valueEncoder.add(fieldTag83, (Object) null);
        valueEncoder.add(fieldTag84, (Object) null);
        valueEncoder.add(fieldTag88, (Object) null);
        valueEncoder.add(fieldTag89, (Object) null);
        valueEncoder.add(fieldTag90, (Object) null);
        valueEncoder.add(fieldTag91, (Object) null);
        valueEncoder.add(fieldTag92, (Object) null);
        valueEncoder.add(fieldTag93, (Object) null);
        valueEncoder.add(fieldTag94, (Object) null);
        valueEncoder.add(fieldTag95, (Object) null);
        valueEncoder.add(fieldTag96, (Object) null);
        valueEncoder.add(fieldTag97, (Object) null);
        valueEncoder.add(fieldTag98, (Object) null);
        valueEncoder.add(fieldTag99, (Object) null);
        valueEncoder.add(fieldTag100, (Object) null);
        valueEncoder.add(fieldTag101, (Object) null);
        valueEncoder.add(fieldTag102, (Object) null);
        valueEncoder.add(fieldTag103, (Object) null);
        valueEncoder.add(fieldTag104, (Object) null);
        valueEncoder.add(fieldTag105, (Object) null);
        // event.seventh is paired with tag 106. It is the last event value added; every key after
        // it gets null.
        valueEncoder.add(fieldTag106, event.seventh);
        valueEncoder.add(fieldTag107, (Object) null);
        valueEncoder.add(fieldTag108, (Object) null);
        valueEncoder.add(fieldTag109, (Object) null);
        valueEncoder.add(fieldTag110, (Object) null);
        valueEncoder.add(fieldTag111, (Object) null);
        valueEncoder.add(fieldTag112, (Object) null);
        valueEncoder.add(fieldTag113, (Object) null);
        valueEncoder.add(fieldTag114, (Object) null);
        valueEncoder.add(fieldTag115, (Object) null);
        valueEncoder.add(fieldTag116, (Object) null);
        valueEncoder.add(fieldTag117, (Object) null);
        valueEncoder.add(fieldTag118, (Object) null);
        valueEncoder.add(fieldTag119, (Object) null);
        valueEncoder.add(fieldTag120, (Object) null);
        valueEncoder.add(fieldTag121, (Object) null);
        valueEncoder.add(fieldTag122, (Object) null);
        valueEncoder.add(fieldTag123, (Object) null);
        valueEncoder.add(fieldTag124, (Object) null);
        valueEncoder.add(fieldTag125, (Object) null);
        valueEncoder.add(fieldTag126, (Object) null);
        valueEncoder.add(fieldTag127, (Object) null);
        valueEncoder.add(fieldTag128, (Object) null);
        valueEncoder.add(fieldTag129, (Object) null);
        valueEncoder.add(fieldTag130, (Object) null);
        // Tag 131 is the last call. After it, each of the seven Event fields has been added once
        // and every other declared key has been added once with null.
        valueEncoder.add(fieldTag131, (Object) null);
    }
}
