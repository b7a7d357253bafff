/*
 * Turns a report into XML and back through one shared XStream, set up once from the annotations of
 * the five report models. Those five models are also the only types it will create when reading.
 */
package com.brarero.xgs.util;

import com.brarero.xgs.mode.DeviceInfoModel;
import com.brarero.xgs.mode.OltInfoModel;
import com.brarero.xgs.mode.OnuInfoModel;
import com.brarero.xgs.mode.PdfModel;
import com.brarero.xgs.mode.PdfThresholdModel;
import com.thoughtworks.xstream.XStream;

/**
 * Converts a report between PdfModel and its XML text, using the XStream aliases of the models
 * (root element "data").
 */
public class XmlUtil {

    /**
     * A new report model must be added here; otherwise its aliases are unknown and any document
     * containing it is refused.
     */
    private static final Class<?>[] MODEL_TYPES = {
            PdfModel.class, DeviceInfoModel.class, OltInfoModel.class, OnuInfoModel.class,
            PdfThresholdModel.class
    };

    /**
     * Configured once. XStream is thread-safe for reading and writing after configuration.
     */
    private static final XStream xStream = createXStream();

    private static XStream createXStream() {
        XStream xStream = new XStream();
        // Aliases have to be registered before the first toXML or fromXML, and setting them up
        // while the class initialises makes sure of that.
        xStream.processAnnotations(MODEL_TYPES);
        // Only the report models may be created from a document; everything else is refused.
        xStream.allowTypes(MODEL_TYPES);
        return xStream;
    }

    /**
     * Returns the XML body without an XML declaration. Null fields produce no element.
     */
    public static String serialize(PdfModel model) {
        return xStream.toXML(model);
    }

    /**
     * Throws a RuntimeException (XStreamException, ClassCastException, NullPointerException) when
     * the text is not a "data" document of the report models, for example text that is not XML,
     * unknown elements or a different root element. On Android (kXML pull parser) a document cut
     * off after a complete value is read as far as it goes, not refused.
     */
    public static PdfModel deserialize(String xml) {
        return (PdfModel) xStream.fromXML(xml);
    }
}
