package sk.ralrevik.sql.clazzez;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object value) {
        Date date = value instanceof Calendar ? ((Calendar) value).getTime() : (Date) value;
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
