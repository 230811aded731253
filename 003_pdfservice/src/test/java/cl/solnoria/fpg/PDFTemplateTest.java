/*
 * Compiles .fpg templates against a DocumentModel class and checks both the compile errors, each
 * tied to a line, and the content streams a compiled template renders. Model drives the template
 * through its methods: avanzar and siguiente step n for a loop, esPar answers an if, and getN and
 * getNombre feed text fields. The rendering test renders page 0 twice on the same model, changing
 * n and nombre in between, and matches exact text operators decoded as Cp1252.
 */
package cl.solnoria.fpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PDFTemplateTest {

    /** A model whose loop turns twice; avanzar() sets n to 3 before the loop. */
    public static class Model implements DocumentModel {
        /**
         * Starts at 0 and is read directly by the test after rendering.
         */
        int n;
        String nombre = "Ñuñoa";

        public String docID() { return "id"; }
        public String docIndex() { return "index"; }
        public boolean hasMorePages() { return false; }
        public int pageType() { return 0; }
        public void avanzar() { n = 3; }
        /**
         * Post-increment: from 3 it returns true and leaves 4 for the loop body, returns true
         * again and leaves 5, then returns false for 5 and leaves n at 6.
         */
        public boolean siguiente() { return n++ < 5; }
        public boolean esPar() { return n % 2 == 0; }
        public int getN() { return n; }
        public String getNombre() { return nombre; }
    }

    /**
     * Each row pairs a template name with the tail of the expected IOException message; endsWith
     * ignores whatever comes before the tail.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "ERR_INSTRUCTION | line 3: unknown instruction 'box'",
        "ERR_METHOD      | line 4: unknown method 'getNada' in cl.solnoria.fpg.PDFTemplateTest$Model",
        "ERR_BOOLEAN     | line 3: method 'getNombre' does not return boolean",
        "ERR_STATIC      | line 4: static 'text' inside 'loop' or 'if'",
        "ERR_NUMBER      | line 4: 'x' is not a number",
        "ERR_ORDER       | line 2: page types must be numbered 0, 1, 2 ... in order",
        "ERR_END         | ERR_END.1.fpg: missed 'end' at the end of the template",
        "NO_SUCH         | Template '/etc/fpg/NO_SUCH.1.fpg' not found."})
    void compileErrorsNameTheLine(String template, String message) {
        // Compilation happens in the constructor, so the errors surface there.
        IOException e = assertThrows(IOException.class, () -> new PDFTemplate(template, 1, Model.class));
        assertTrue(e.getMessage().endsWith(message), e.getMessage());
    }

    @Test
    void rendersFieldsMarksCallsLoopsAndIfs() throws Exception {
        PDFTemplate template = new PDFTemplate("TEST_FLOW", 1, Model.class);
        String fg = new String(template.getFixedObjectsContent(), "Cp1252");
        assertTrue(fg.contains("BT /F1 8 Tf 10 290 Td (Título (fijo)) Tj ET"), fg);

        Model model = new Model();
        // Cp1252 keeps Ñ and ñ as single bytes, so the decoded text matches the Java literal.
        String content = new String(template.getPages()[0].render(model), Charset.forName("Cp1252"));
        // before the loop n is 0: a right aligned "0" (one Courier char of 6 points) and no mark
        assertTrue(content.contains("BT /F2 10 Tf 10 280 Td (Ñuñoa) Tj ET"), content);
        // Right-aligned: a single 6-point Courier character placed at x 94 ends at x 100.
        assertTrue(content.contains("BT /F2 10 Tf 94 280 Td (0) Tj ET"));
        assertFalse(content.contains("(X)"));
        // avanzar() makes n 3; the loop turns for n = 4 and 5 at y 250 and 230; the if shows 4 only
        assertTrue(content.contains("BT /F2 10 Tf 10 250 Td (4) Tj ET"));
        assertTrue(content.contains("BT /F2 10 Tf 10 230 Td (5) Tj ET"));
        assertTrue(content.contains("BT /F2 10 Tf 50 250 Td (Ñuñoa) Tj ET"));
        assertFalse(content.contains("50 230 Td"));
        assertTrue(content.contains("cm BI /W ") && content.contains(" ID\n"), "pdf417 inline image");
        // siguiente has left n at 6 after the loop, as traced at its definition.
        assertEquals(6, model.n);

        // avanzar resets n to 3 before the loop, so only the parts drawn before the loop see 4.
        model.n = 4;
        model.nombre = null;
        String marked = new String(template.getPages()[0].render(model), Charset.forName("Cp1252"));
        // With n at 4 instead of 0 before the loop, the mark X appears at 60 270.
        assertTrue(marked.contains("BT /F2 10 Tf 60 270 Td (X) Tj ET"), marked);
        // Once nombre is null, neither its text nor the inline image is drawn.
        assertFalse(marked.contains("Ñuñoa") || marked.contains(" BI "), "null draws nothing");
    }
}
