/*
 * Serializes a LogRecord by handing a fixed sequence of 90 keyed values to a ValueEncoder that the
 * caller supplies. Each key is a static AnnotatedKey built once during class initialization from a
 * FieldAnnotation. Their tags run from 1 to 93, with 38, 41 and 43 not used. Control flows one
 * way: the caller passes a record and a writer to encode, which calls the writer once per key. The
 * three lists (the field declarations, the static blocks and the encode calls) all follow the same
 * tag sequence. Nothing in the class is reassigned after initialization, so the shared INSTANCE
 * can serve every call.
 */
package app.util;

import app.annotation.AnnotatedKey;
import app.annotation.Encodable;
import app.annotation.ValueEncoder;
import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.util.Map;

/**
 * Writes a LogRecord field by field; only the fields tagged 1, 2 and 50 carry values,
 * all other fields are written as null.
 */
public final class RecordEncoder implements Encodable {

    /**
     * Reading this field triggers class initialization. That runs the static block below before
     * the caller gets the reference, so every key is assigned by the time encode can be reached
     * from outside. encode writes no field of this class; it works only on its arguments and the
     * final keys.
     */
    public static final RecordEncoder INSTANCE = new RecordEncoder();

    /**
     * Each key is passed to v.encode exactly once, 90 calls in all, and no call is skipped based
     * on the record's contents. An IOException from any call propagates at once. The keys already
     * handed over stay written and the remaining calls are never made, so the writer may hold a
     * partial record.
     */
    @Override
    public final void encode(Object object, Object _v) throws IOException {
        // A non-LogRecord object throws ClassCastException here before anything is written. A null
        // object passes the cast and then fails with NullPointerException at the first field read
        // below.
        LogRecord s = (LogRecord) object;
        // A writer that is not a ValueEncoder fails this cast. A null writer passes the cast and
        // fails with NullPointerException on the first encode call.
        ValueEncoder v = (ValueEncoder) _v;
        // Call 1 of 90. The sequence opens with tags 1 and 2, then jumps to 37 and 61 before
        // returning to 3, so the writer receives keys in this written order rather than ascending
        // tag order. Reordering these lines changes the sequence the writer sees.
        v.encode(fieldTag1, s.primary);
        v.encode(fieldTag2, s.secondary);
        // From here on, the value is the literal null for every key except fieldTag50. The key
        // itself is still passed, so the writer is offered all 90 tags on every call, whatever it
        // then does with a null value.
        v.encode(fieldTag37, null);
        v.encode(fieldTag61, null);
        // Tag 3 is the fifth call. Tags 3 to 7 alternate with 20, 29, 59, 79 and 58 in the lines
        // around it, so finding a key by its tag number is more reliable than counting positions.
        v.encode(fieldTag3, null);
        v.encode(fieldTag20, null);
        v.encode(fieldTag4, null);
        v.encode(fieldTag29, null);
        v.encode(fieldTag5, null);
        v.encode(fieldTag59, null);
        v.encode(fieldTag6, null);
        v.encode(fieldTag79, null);
        v.encode(fieldTag7, null);
        v.encode(fieldTag58, null);
        v.encode(fieldTag48, null);
        v.encode(fieldTag49, null);
        // Tags 18, 26, 27, 28, 44, 45, 19, 21 and 22 follow in that order, as calls 17 through 25.
        v.encode(fieldTag18, null);
        v.encode(fieldTag26, null);
        v.encode(fieldTag27, null);
        v.encode(fieldTag28, null);
        v.encode(fieldTag44, null);
        v.encode(fieldTag45, null);
        v.encode(fieldTag19, null);
        v.encode(fieldTag21, null);
        v.encode(fieldTag22, null);
        // Calls 26 to 35 send tags 8 through 17 in ascending order, the longest unbroken run of
        // consecutive tags in the list.
        v.encode(fieldTag8, null);
        v.encode(fieldTag9, null);
        v.encode(fieldTag10, null);
        v.encode(fieldTag11, null);
        v.encode(fieldTag12, null);
        v.encode(fieldTag13, null);
        v.encode(fieldTag14, null);
        v.encode(fieldTag15, null);
        v.encode(fieldTag16, null);
        v.encode(fieldTag17, null);
        // Tags 23, 24 and 25 follow directly after 17. Tags 18, 19, 21 and 22 already went out at
        // calls 17, 23, 24 and 25, and 20 at call 6.
        v.encode(fieldTag23, null);
        v.encode(fieldTag24, null);
        v.encode(fieldTag25, null);
        // Tags 39 and 40 come between 25 and 30. No key in this class carries tag 38, 41 or 43, so
        // those numbers never reach the writer.
        v.encode(fieldTag39, null);
        v.encode(fieldTag40, null);
        v.encode(fieldTag30, null);
        v.encode(fieldTag31, null);
        v.encode(fieldTag32, null);
        v.encode(fieldTag33, null);
        v.encode(fieldTag34, null);
        v.encode(fieldTag35, null);
        v.encode(fieldTag36, null);
        v.encode(fieldTag46, null);
        v.encode(fieldTag47, null);
        // Tag 69 is sent here, between 47 and 42, apart from the 62 to 68 and 70 to 78 runs
        // further down.
        v.encode(fieldTag69, null);
        v.encode(fieldTag42, null);
        // Call 52 of 90 and the last one that reads the record. If extra is null, the writer gets
        // the same null-valued call as every other key around it.
        v.encode(fieldTag50, s.extra);
        v.encode(fieldTag51, null);
        v.encode(fieldTag52, null);
        v.encode(fieldTag53, null);
        v.encode(fieldTag54, null);
        v.encode(fieldTag60, null);
        // Tags 85, 86 and 87 are sent here as calls 58 to 60, ahead of 55 to 57. Tags 88 to 93
        // come only at the very end, so tags above 84 arrive in two separate groups.
        v.encode(fieldTag85, null);
        v.encode(fieldTag86, null);
        v.encode(fieldTag87, null);
        // Tags 55, 56 and 57 come after 87 and before the 62 to 68 run. Tags 58, 59 and 61 went
        // out early in the list, and 60 at call 57.
        v.encode(fieldTag55, null);
        v.encode(fieldTag56, null);
        v.encode(fieldTag57, null);
        v.encode(fieldTag62, null);
        v.encode(fieldTag63, null);
        v.encode(fieldTag64, null);
        v.encode(fieldTag65, null);
        v.encode(fieldTag66, null);
        v.encode(fieldTag67, null);
        v.encode(fieldTag68, null);
        // Tag 69 was already sent at call 50, so this run resumes at 70 and goes on to 78. Tag 79
        // was sent at call 12.
        v.encode(fieldTag70, null);
        v.encode(fieldTag71, null);
        v.encode(fieldTag72, null);
        v.encode(fieldTag73, null);
        v.encode(fieldTag74, null);
        v.encode(fieldTag75, null);
        v.encode(fieldTag76, null);
        v.encode(fieldTag77, null);
        v.encode(fieldTag78, null);
        v.encode(fieldTag80, null);
        v.encode(fieldTag81, null);
        v.encode(fieldTag82, null);
        v.encode(fieldTag83, null);
        v.encode(fieldTag84, null);
        // Tags 88 to 93 run in ascending order to the end of the method.
        v.encode(fieldTag88, null);
        v.encode(fieldTag89, null);
        v.encode(fieldTag90, null);
        v.encode(fieldTag91, null);
        v.encode(fieldTag92, null);
        // Call 90, the last. The method returns nothing, so success shows only as the absence of
        // an exception. Closing or flushing the writer is not done here.
        v.encode(fieldTag93, null);
    }

    /**
     * Key for tag 1, used at the first encode call together with the record's primary value. Each
     * fieldTagN field is static final, is assigned only in the static block, and holds a key whose
     * tag is N.
     */
    public static final AnnotatedKey fieldTag1;

    /**
     * Key for tag 2, paired with secondary at call 2.
     */
    public static final AnnotatedKey fieldTag2;

    /**
     * Key for tag 37. It is declared third to match its third place in encode, not its tag number.
     */
    public static final AnnotatedKey fieldTag37;

    public static final AnnotatedKey fieldTag61;

    /**
     * Key for tag 3. Fields are declared in the same order as the encode calls and the static
     * blocks. Adding a key needs an entry in all three lists: a declaration, an assigning block
     * and a call in encode.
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
     * Key for tag 8, first of the ten keys whose tags run 8 to 17 in a row.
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
     * Key for tag 39. The next declaration is tag 40, and no field here holds tag 38.
     */
    public static final AnnotatedKey fieldTag39;

    public static final AnnotatedKey fieldTag40;

    public static final AnnotatedKey fieldTag30;

    public static final AnnotatedKey fieldTag31;

    public static final AnnotatedKey fieldTag32;

    public static final AnnotatedKey fieldTag33;

    public static final AnnotatedKey fieldTag34;

    public static final AnnotatedKey fieldTag35;

    public static final AnnotatedKey fieldTag36;

    public static final AnnotatedKey fieldTag46;

    public static final AnnotatedKey fieldTag47;

    /**
     * Key for tag 69, declared between 47 and 42 just like its encode call.
     */
    public static final AnnotatedKey fieldTag69;

    public static final AnnotatedKey fieldTag42;

    /**
     * Key for tag 50, the 52nd field. It is passed together with extra at call 52.
     */
    public static final AnnotatedKey fieldTag50;

    public static final AnnotatedKey fieldTag51;

    public static final AnnotatedKey fieldTag52;

    public static final AnnotatedKey fieldTag53;

    public static final AnnotatedKey fieldTag54;

    public static final AnnotatedKey fieldTag60;

    /**
     * Key for tag 85, declared well before tag 55 because the declaration order copies the encode
     * order.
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

    /**
     * Key for tag 70. Tags 70 to 78 follow in sequence, while 79 is declared much earlier,
     * twelfth.
     */
    public static final AnnotatedKey fieldTag70;

    public static final AnnotatedKey fieldTag71;

    public static final AnnotatedKey fieldTag72;

    public static final AnnotatedKey fieldTag73;

    public static final AnnotatedKey fieldTag74;

    public static final AnnotatedKey fieldTag75;

    public static final AnnotatedKey fieldTag76;

    public static final AnnotatedKey fieldTag77;

    public static final AnnotatedKey fieldTag78;

    public static final AnnotatedKey fieldTag80;

    public static final AnnotatedKey fieldTag81;

    public static final AnnotatedKey fieldTag82;

    public static final AnnotatedKey fieldTag83;

    public static final AnnotatedKey fieldTag84;

    /**
     * Key for tag 88. Tags 88 to 93 are the last six fields.
     */
    public static final AnnotatedKey fieldTag88;

    public static final AnnotatedKey fieldTag89;

    public static final AnnotatedKey fieldTag90;

    public static final AnnotatedKey fieldTag91;

    public static final AnnotatedKey fieldTag92;

    /**
     * Key for tag 93, the highest tag and the last field, key and encode call.
     */
    public static final AnnotatedKey fieldTag93;

    // Each key carries a field annotation holding its field tag.
    static {
        {
            // Each block is its own brace scope, so builder and properties can be redeclared in
            // the next one. A new builder per block means no tag set for one key carries over into
            // the next.
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Worked trace for this block: 1 goes into the builder and build() yields the
            // annotation value. annotationOf wraps it as a FieldAnnotation, toMap turns that into
            // the raw Map, and fieldTag1 receives a key built with that map.
            builder.tag = 1;
            // The properties map is built before its key and only handed to the key's constructor.
            // This class keeps no other reference to it.
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            // All 90 blocks get this first argument from the same decode call with the same input.
            // Only the properties differ between keys.
            fieldTag1 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 2 for fieldTag2, the key paired with secondary in encode.
            builder.tag = 2;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag2 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Third block, tag 37. Blocks run in the same order as the field declarations, so
            // initialization assigns keys in encode order.
            builder.tag = 37;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag37 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 61;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag61 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            // Tag 3 block. Java requires each static final field to be definitely assigned exactly
            // once in static initialization. Deleting a block but keeping its field, or assigning
            // a field twice, therefore fails to compile.
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 3;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag3 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 20;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag20 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 4;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag4 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 29;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag29 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 5;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag5 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 59;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag59 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 6;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag6 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 79;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag79 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 7;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag7 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 58;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag58 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 48;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag48 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 49;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag49 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 18;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag18 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 26;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag26 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 27;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag27 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 28;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag28 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 44;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag44 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 45;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag45 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 19;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag19 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 21;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag21 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 22;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag22 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 8 block, first of the ten-block run covering tags 8 to 17.
            builder.tag = 8;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag8 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 9;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag9 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 10;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag10 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 11;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag11 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 12;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag12 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 13;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag13 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 14;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag14 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 15;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag15 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 16;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag16 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 17;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag17 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 23;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag23 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 24;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag24 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 25;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag25 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 39 block. The previous block set 25, and no block anywhere sets 38.
            builder.tag = 39;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag39 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 40;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag40 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 30;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag30 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 31;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag31 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 32;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag32 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 33;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag33 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 34;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag34 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 35;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag35 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 36;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag36 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 46;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag46 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 47;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag47 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 69 block. Nothing here rejects a repeated tag, so it is up to whoever edits a
            // block to keep tags distinct. As written, the 90 tags set across these blocks are all
            // different.
            builder.tag = 69;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag69 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 42;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag42 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Worked trace for tag 50: builder.tag becomes 50, and the built annotation is wrapped
            // and mapped. fieldTag50 is the 52nd key built, matching its 52nd place in encode,
            // where it is paired with extra.
            builder.tag = 50;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag50 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 51;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag51 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 52;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag52 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 53;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag53 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 54;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag54 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 60;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag60 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 85 block, built before the blocks for 55 to 57 because block order copies encode
            // order.
            builder.tag = 85;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag85 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 86;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag86 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 87;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag87 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 55;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag55 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 56;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag56 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 57;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag57 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 62;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag62 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 63;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag63 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 64;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag64 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 65;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag65 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 66;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag66 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 67;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag67 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 68;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag68 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 70 block. Tags 70 to 78 are built in a row, and 79 was built twelfth.
            builder.tag = 70;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag70 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 71;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag71 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 72;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag72 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 73;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag73 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 74;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag74 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 75;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag75 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 76;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag76 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 77;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag77 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 78;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag78 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 80;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag80 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 81;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag81 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 82;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag82 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 83;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag83 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 84;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag84 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Tag 88 block, start of the final run 88 to 93.
            builder.tag = 88;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag88 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 89;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag89 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 90;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag90 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 91;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag91 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            builder.tag = 92;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            fieldTag92 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
        {
            FieldAnnotationBuilder builder = new FieldAnnotationBuilder();
            // Last block, tag 93. If any block throws, class initialization fails with
            // ExceptionInInitializerError. Later uses of the class, INSTANCE included, then fail
            // with NoClassDefFoundError, so encode never runs against a partly built set of keys.
            builder.tag = 93;
            Map properties = PropertyMaps.toMap(PropertyMaps.annotationOf(FieldAnnotation.class, builder.build()));

            // Once this assignment completes, every static final key is set and the class finishes
            // initializing.
            fieldTag93 = new AnnotatedKey(NPStringFog.decode(""), properties);
        }
    }
}
