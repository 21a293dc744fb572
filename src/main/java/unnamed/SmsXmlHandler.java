package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the SMS backup (Mse.bkm once decompressed): one {@code <sms address date type person
 * body/>} element per message, body in Base64, newest first.
 */
public class SmsXmlHandler extends DefaultHandler {
    public ArrayList<BlockRecord> records = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"sms".equals(qName)) {
            return;
        }
        BlockRecord record = new BlockRecord();
        record.address = attributes.getValue("address");
        record.body = attributes.getValue("body");
        record.date = Long.parseLong(attributes.getValue("date"));
        record.person = Long.parseLong(attributes.getValue("person"));
        record.type = Integer.parseInt(attributes.getValue("type"));
        records.add(record);
    }
}
