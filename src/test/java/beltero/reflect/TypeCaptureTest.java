package beltero.reflect;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeCaptureTest {

    @Test
    public void capturesTheTypeArgumentOfASubclass() {
        TypeCapture<Map<String, List<Integer>>> captured = new TypeCapture<Map<String, List<Integer>>>() {
        };
        assertEquals(Map.class, captured.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", captured.toString());
        assertEquals(captured, TypeCapture.fromType(captured.getType()));
        assertNotEquals(captured, TypeCapture.fromClass(Map.class));
    }

    @Test(expected = RuntimeException.class)
    public void aRawSubclassIsRefused() {
        new TypeCapture() {
        };
    }
}
