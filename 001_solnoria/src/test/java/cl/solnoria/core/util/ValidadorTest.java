/*
 * Exercises the field validators one value at a time, then runs whole payroll files through
 * Validador.checkNomina against a model loaded from the sample environment, and finally checks how
 * Compresor names zip entries. Validador and Compresor are used without an import, so they live in
 * this same package. Error paths are observed as the ValidadorException message, which check
 * returns instead of throwing.
 */
package cl.solnoria.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.cp.client.TestSupport;
import cl.solnoria.cp.client.gui.EnvioDialog;
import cl.solnoria.cp.client.gui.exceptions.ValidadorException;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Concepto;
import cl.solnoria.cp.client.model.ConceptoValidacion;
import cl.solnoria.cp.client.model.Nomina;
import cl.solnoria.cp.client.validadores.FechaValidacion;
import cl.solnoria.cp.client.validadores.NumeroValidacion;
import cl.solnoria.cp.client.validadores.PeriodoValidacion;
import cl.solnoria.cp.client.validadores.RutValidacion;
import cl.solnoria.cp.client.validadores.TextoValidacion;
import cl.solnoria.cp.client.validadores.Validacion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ValidadorTest {

    /**
     * Builds one concept (id 1, process 'R') holding the value, binds it as the validator's only
     * parameter through a ConceptoValidacion pointing at concept id 1, and returns the code from
     * valida, where 0 means accepted.
     */
    private static int codigo(Validacion v, int obligatorio, String valor) {
        Concepto c = new Concepto(1, 'R', obligatorio, "campo");
        c.setValor(valor);
        Vector<Object> parametros = new Vector<>();
        parametros.add(new ConceptoValidacion("VN010C", 'R', 1, 1));
        Vector<Object> conceptos = new Vector<>();
        conceptos.add(c);
        v.setParametros(parametros, conceptos);
        return v.valida();
    }

    @Test
    void validatorsReturnTheirErrorCodes() {
        // The RUT value is number and check digit with no hyphen: for 12345678 the weights
        // 2,3,4,5,6,7,2,3 from the right sum to 138, 138 % 11 is 6 and 11 - 6 gives 5, so
        // "123456785" passes and digit 4 yields code 6.
        assertEquals(0, codigo(new RutValidacion(), 1, "123456785"));
        assertEquals(0, codigo(new RutValidacion(), 1, "15678432K"));
        assertEquals(6, codigo(new RutValidacion(), 1, "123456784"));
        assertEquals(2, codigo(new RutValidacion(), 1, "12345678-5"));
        // An optional concept (obligatorio 0) is accepted even with a value that is not a RUT.
        assertEquals(0, codigo(new RutValidacion(), 0, "basura"));
        // Cross-checks that validaDV agrees with Rut's own check digit for numbers of one to eight
        // digits.
        for (String n : new String[] {"1", "12", "9876543", "15678432", "22333444"}) {
            assertTrue(new RutValidacion().validaDV(n + new Rut(n).getDV()), n);
        }

        // Dates with two-digit day and month pass; an empty value passes only when optional, and
        // an impossible day such as 31/02 or month 13 gives code 5 like a wrong separator.
        assertEquals(0, codigo(new FechaValidacion(), 1, "01-03-2020"));
        assertEquals(0, codigo(new FechaValidacion(), 0, ""));
        assertEquals(2, codigo(new FechaValidacion(), 1, ""));
        assertEquals(4, codigo(new FechaValidacion(), 1, "1/3/2020"));
        assertEquals(5, codigo(new FechaValidacion(), 1, "01.03.2020"));
        assertEquals(5, codigo(new FechaValidacion(), 1, "31/02/2020"));
        assertEquals(5, codigo(new FechaValidacion(), 1, "01-13-2020"));
        assertEquals(0, codigo(new FechaValidacion(), 0, null));

        assertEquals(0, codigo(new NumeroValidacion(), 1, "500000"));
        assertEquals(3, codigo(new NumeroValidacion(), 1, "12,5"));
        // With no parameters bound, valida returns 1.
        assertEquals(1, new NumeroValidacion().valida());

        // The accented letter in the name is accepted as text.
        assertEquals(0, codigo(new TextoValidacion(), 1, "Ana Muñoz"));
        assertEquals(2, codigo(new TextoValidacion(), 1, "%$#"));

        // A new PeriodoValidacion with current period "12" is built for each case; a month of "11"
        // gives code 7.
        PeriodoValidacion periodo = new PeriodoValidacion();
        periodo.setPeriodoActual("12");
        assertEquals(0, codigo(periodo, 1, "12"));
        periodo = new PeriodoValidacion();
        periodo.setPeriodoActual("12");
        assertEquals(7, codigo(periodo, 1, "11"));
    }

    /**
     * Writes the lines, each ending in '\n', to a temp ".R01" file under the test home and sends
     * it as convenio 1, type 'R', of the first company. Error codes load from the classpath root,
     * preparaValidacion runs before checkNomina, and the result is null on success or the
     * ValidadorException message.
     */
    private static String check(CPDataModel model, String... lineas) throws Exception {
        Path file = Files.createTempFile(TestSupport.HOME, "nomina", ".R01");
        Files.writeString(file, String.join("\n", lineas) + "\n");
        Nomina nomina = new Nomina(1, 'R', file.toString(), model.getEmpresas()[0]);
        Properties codigos = new PropertiesLoader().load("/properties/codigosErrores.properties", Validador.class);
        Validador validador = new Validador(80);
        Compresor compresor = new Compresor(80, 20);
        try {
            validador.preparaValidacion(java.util.List.of(nomina));
            validador.checkNomina(nomina, model, codigos, new EnvioDialog.ProgresoDialog(null, null, "t", "m", validador, compresor));
            return null;
        } catch (ValidadorException e) {
            return e.getMessage();
        }
    }

    @Test
    void checkNominaEnforcesLengthBlankLinesErrorAndRecordLimitsAndPeriod() throws Exception {
        CPDataModel model = TestSupport.loadModel(TestSupport.SAMPLE_ENV, TestSupport.SID);
        String ok = TestSupport.linea("12", "123456785", "Juan Perez", "01/03/2020", "500000");
        String badRut = TestSupport.linea("12", "123456784", "Ana Soto", "", "1000");

        // ok is 61 characters (2+9+30+10+10); cutting one more makes the line fail the length
        // check, whose message quotes 62, the model's getLargoMax for R#10.
        assertNull(check(model, ok, ok.substring(0, 61)));
        assertTrue(check(model, ok.substring(0, 60)).contains("Largo registro '60' demasiado corto\ndebe tener al menos 62 caracteres."));
        // A line of three spaces between two valid lines is reported as a blank line.
        assertTrue(check(model, ok, "   ", ok).contains("Nómina con líneas en blanco."));
        // The sample period is 202612, so month "11" is rejected.
        assertTrue(check(model, TestSupport.linea("11", "123456785", "Juan Perez", "", "1")).contains("Mes de cotización '11' no corresponde"));

        model.setNMaxErrores(2);
        assertNull(check(model, ok, badRut));
        String msg = check(model, badRut, ok, badRut);
        assertTrue(msg.contains("máximo de 2):\n\n    Línea: 1, Campo: 'RUT del trabajador', Detalle: RUT inválido, Valor : 12\n"
                + "    Línea: 3, Campo: 'RUT del trabajador', Detalle: RUT inválido"), msg);

        // With the record limit at 2, two lines pass and three fail.
        model.setNumMaxRegistros(2);
        assertNull(check(model, ok, ok));
        assertTrue(check(model, ok, ok, ok).contains("Número de líneas excede al permitido (2)."));

        // Renaming the validator class in the environment makes loading it fail; String.valueOf
        // turns an unexpected null result into a failed assertion rather than a
        // NullPointerException.
        model = TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("validadores.TextoValidacion", "validadores.Texto"), TestSupport.SID);
        assertTrue(String.valueOf(check(model, ok)).contains("No se pudo cargar el validador (java.lang.ClassNotFoundException: cl.solnoria.cp.client.validadores.Texto)"));
    }

    @Test
    void compresorNamesEntriesByCompanyRutAndEncodedFileName() throws Exception {
        CPDataModel model = TestSupport.loadModel(TestSupport.SAMPLE_ENV, TestSupport.SID);
        Path file = TestSupport.HOME.resolve("Año #1.R01");
        byte[] content = "Muñoz\n".getBytes("ISO-8859-1");
        Files.write(file, content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            Compresor.comprime(out, new Nomina(1, 'R', file.toString(), model.getEmpresas()[0]));
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("76543210/A#no ##1.R01", in.getNextEntry().getName());
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
