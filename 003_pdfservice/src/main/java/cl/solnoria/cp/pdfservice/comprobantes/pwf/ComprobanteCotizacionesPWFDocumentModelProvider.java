/*
 * Turns command-line style provider options into a validated run configuration, then feeds
 * comprobante document models to a PDF process as produce requests. init must be called first. It
 * parses the options, builds the map returned by getParameterMap, and creates and initializes a
 * DAO chosen by the document type's implementation name and the comprobante type. run then gets a
 * DocumentModelList for the chosen selection from that DAO, or a dummy list when a system property
 * is set. It queues one request per model up to the sample limit, corrects the process work-unit
 * count and queues a null end marker. Every option error ends in a PDFServiceException carrying
 * the usage text.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.comprobantes.Constants;
import cl.solnoria.cp.pdfservice.comprobantes.dao.ComprobanteCotizacionesDocumentModelListDAOFactory;
import cl.solnoria.cp.pdfservice.comprobantes.dao.ComprobanteCotizacionesDummyDocumentModelList;
import cl.solnoria.cp.pdfservice.comprobantes.pwf.dao.ComprobanteCotizacionesPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.pdfservice.DocumentModelProvider;
import cl.solnoria.pdfservice.DocumentType;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Generates data-beans for ComprobanteCotizacionesDocumentModel objects, and passes them
 * to the PDF producer as request data.
 *
 * <p>Options are:</p>
 *
 * <p><table border=1>
 * <tr><td align="center">Flag</td> <td>Description</td> </tr>
 * <tr><td>-periodo &lt;yyyymm&gt;</td> <td>period</td> </tr>
 * <tr><td>-tipo {R|G|D}</td> <td>compType</td> </tr>
 * <tr><td>-dataSource {@<properties_file>|!<properties_resource>|<jndiName>}</td> <td>dataSourceName</td> </tr>
 * <tr><td>-schema &lt;id&gt;</td> <td>schema name. defaults to PWDTAD</td> </tr>
 * <tr><td>-sample &lt;num_records&gt;</td> <td>maximum numbers of records to print</td> </tr>
 * </table></p>
 */
public class ComprobanteCotizacionesPWFDocumentModelProvider
implements DocumentModelProvider, Constants {

    /**
     * The default name of the resource that will be used as a dataSource description.
     */
    public static String DEFAULT_DATA_SOURCE_NAME = "!/etc/cp/comprobantes/pwf.properties";

    /**
     * The default schema name for instantiating the implementation classes
     * of the ComprobanteCotizacionesPWFDocumentModelListDAO.
     */
    public static String DEFAULT_SCHEMA_NAME = "PWDTAD";

    /**
     * The default value for compType.
     */
    public static int DEFAULT_COMP_TYPE = COMP_R;

    private static Logger logger = LogManager.getLogger();

    // Process-informed parameters

    private PDFProcess process;
    /**
     * Built by init and returned by getParameterMap, which therefore returns null until init has
     * run.
     */
    private Map parameterMap;

    // Options

    private int compType = DEFAULT_COMP_TYPE;
    /**
     * Stored as the integer yyyymm, for example 202403; zero means -periodo was not given, and
     * init then fails.
     */
    private int period = 0;
    private int dateIssued = 0;  // ignored

    // Defaultable options

    private String dataSourceName = DEFAULT_DATA_SOURCE_NAME;
    private String schemaName = DEFAULT_SCHEMA_NAME;
    /**
     * Caps the requests queued by run through Math.min with the list size; in dummy mode it is
     * further capped at 300000.
     */
    private int sample = Integer.MAX_VALUE; // unlimited

    // Selection options

    private int selection = SELECTION_ALL;  // all
    /**
     * Only the fields for the chosen selection are set; -convenio sets both empresa and convenio.
     */
    private int empresa, convenio, holding;

    // Internal state

    private ComprobanteCotizacionesPWFDocumentModelListDAO compPWFDAO;
    /**
     * Prefix of every log line, built from the process id as "[pid] ".
     */
    private String logID;

    /**
     * Never returns normally: it always throws PDFServiceException with the usage text, so each
     * call from init ends option parsing and the whole initialization.
     */
    private String usage()
    throws PDFServiceException {
        String usage = new StringBuffer(256)
            .append("\nInvalid syntax for provider. Usage:\n")
            .append("    -provider {   -periodo      <yyyymm> }\n")
            .append("              [   -tipo       { R | G | D } ]\n")
            .append("              [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ]\n")
            .append("              [   -schema       <schema> ]\n")
            .append("              [   -sample       <sample> ]\n\n")
            .append("              [   -holding      <holding>\n")
            .append("                | -empresa      <rutEmpresa>\n")
            .append("                | -convenio     <rutEmpresa> <convenio> ]\n\n")
            .append("Defaults:\n")
            .append("    tipo:         ").append(COMP_TYPE_NAMES[DEFAULT_COMP_TYPE]).append("\n")
            .append("    dataSource:   ").append(DEFAULT_DATA_SOURCE_NAME).append("\n")
            .append("    schema:       ").append(DEFAULT_SCHEMA_NAME).append("\n")
            .append("    sample:       unlimited\n")
            .append("    selection:    all\n")
            .toString();
        throw new PDFServiceException(usage);
    }

    /**
     * Must run before run(), which relies on compPWFDAO and the selection fields set here. Options
     * are read left to right: a later -sample, -schema, -tipo or -dataSource overrides an earlier
     * one, while a second selection flag is rejected.
     */
    public void init(PDFProcess process)
    throws PDFServiceException {
        logID = new StringBuffer(8).append("[").append(process.getPID()).append("] ").toString();
        logger.info(new StringBuffer().append(logID).append("Initializing ...").toString());
        this.process = process;
        // Process options
        DocumentType docType = process.getDocumentType();
        String[] options = process.getProviderOptions();
        for(int i = 0; i < options.length; i++) {
            if(options[i].equals("-sample")) {
                // A flag in the last position has no value, so it is reported as a syntax error
                // instead of reading past the array end.
                if(i + 1 == options.length) {
                    usage();
                }
                try {
                    i++;
                    sample = Integer.parseInt(options[i]);
                } catch(NumberFormatException e) {
                    usage();
                }
            } else
            if(options[i].equals("-schema")) {
                if(i + 1 == options.length) {
                    usage();
                }
                schemaName = options[++i];
            } else
            if(options[i].equals("-tipo")) {
                if(i + 1 == options.length) {
                    usage();
                }
                // Matching is exact and case-sensitive, and the index of the matching name becomes
                // compType; if "G" sits at index 1 of COMP_TYPE_NAMES, compType becomes 1.
                String sCompType = options[++i];
                boolean found = false;
                search:
                for(int ct = 0; ct < COMP_TYPE_NAMES.length; ct++) {
                    if(COMP_TYPE_NAMES[ct].equals(sCompType)) {
                        compType = ct;
                        found = true;
                        break search;
                    }
                }
                if(!found) {
                    usage();
                }
            } else
            if(options[i].equals("-periodo")) {
                if(i + 1 == options.length || dateIssued != 0) {
                    usage();
                }
                try {
                    String sPeriod = options[++i];
                    // Appending "01" turns the yyyymm value into a yyyymmdd string for the
                    // AbsoluteDate check, e.g. 202403 becomes 20240301. Any
                    // IllegalArgumentException from that check or from parseInt
                    // (NumberFormatException is a subclass) ends in usage().
                    new AbsoluteDate(new StringBuffer(sPeriod).append("01").toString(), 3);
                    period = Integer.parseInt(sPeriod);
                } catch(IllegalArgumentException e) {
                    usage();
                }
            } else
            if(options[i].equals("-dataSource")) {
                if(i + 1 == options.length) {
                    usage();
                }
                dataSourceName = options[++i];
            } else
            if(options[i].equals("-holding")) {
                // selection starts at SELECTION_ALL and each selection flag changes it, so this
                // test rejects combining -holding, -empresa or -convenio.
                if(selection != SELECTION_ALL || i + 1 == options.length) {
                    usage();
                }
                try {
                    holding = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_HOLDING;
                } catch(NumberFormatException e) {
                    usage();
                }
            } else
            if(options[i].equals("-empresa")) {
                if(selection != SELECTION_ALL || i + 1 == options.length) {
                    usage();
                }
                try {
                    empresa = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_EMPRESA;
                } catch(NumberFormatException e) {
                    usage();
                }
            } else
            if(options[i].equals("-convenio")) {
                // -convenio takes two values, so both i+1 and i+2 must lie inside the array; with
                // the flag at index 0 the array needs at least three entries.
                if(selection != SELECTION_ALL || i + 2 >= options.length) {
                    usage();
                }
                try {
                    empresa = Integer.parseInt(options[++i]);
                    convenio = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_CONVENIO;
                } catch(NumberFormatException e) {
                    usage();
                }
            } else {
                usage();
            }
        }
        // -periodo is the only mandatory option.
        if(period == 0) {
            usage();
        }
        Class docModelClass = docType.getDocumentModelClass();
        // Show options
        logger.info(new StringBuffer().append(logID).append("Options:").toString());
        logger.info(new StringBuffer().append(logID).append("    docModelClass  = ").append(docModelClass.getName()).toString());
        logger.info(new StringBuffer().append(logID).append("    tipo           = ").append(COMP_TYPE_NAMES[compType]).toString());
        logger.info(new StringBuffer().append(logID).append("    periodo        = ").append(period).toString());
        logger.info(new StringBuffer().append(logID).append("    dataSourceName = ").append(dataSourceName).toString());
        logger.info(new StringBuffer().append(logID).append("    schemaName     = ").append(schemaName).toString());
        if(sample == Integer.MAX_VALUE) {
            logger.info(new StringBuffer().append(logID).append("    sample         = unlimited").toString());
        } else {
            logger.info(new StringBuffer().append(logID).append("    sample         = ").append(sample).toString());
        }
        // selectionName is indexed by the selection code; the selected ids are appended below in
        // brackets, e.g. an empresa selection of 76000000 adds " [76000000]".
        String selectionSpec = selectionName[selection];
        // Prepare parameterMap
        parameterMap = new HashMap();
        parameterMap.put("batchMode", new Boolean(true));
        parameterMap.put("period", new Integer(period));
        parameterMap.put("compType", new Character(COMP_TYPE_NAMES[compType].charAt(0)));  // "R" => 'R', etc.
        parameterMap.put("selection", new Integer(selection));
        // selection_args is added only for the three narrowed selections; with SELECTION_ALL the
        // key stays absent.
        if(selection == SELECTION_BY_HOLDING) {
            parameterMap.put("selection_args", new int[]{holding});
            selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(holding).append("]").toString();
        } else
        if(selection == SELECTION_BY_EMPRESA) {
            parameterMap.put("selection_args", new int[]{empresa});
            selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(empresa).append("]").toString();
        } else
        if(selection == SELECTION_BY_CONVENIO) {
            parameterMap.put("selection_args", new int[]{empresa, convenio});
            selectionSpec = new StringBuffer().append(selectionSpec).append(" [").append(empresa).append(" ").append(convenio).append("]").toString();
        }
        logger.info(new StringBuffer().append(logID).append("    selection      = ").append(selectionSpec).toString());
        try {
            // The name may be a properties file, a properties resource or a JNDI name, as the
            // usage text lists, and JDBCUtils resolves it.
            DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);
            // Obtain the appropriate DAO factory and an instance thereof using a naming convention.
            ComprobanteCotizacionesDocumentModelListDAOFactory factory =
                ComprobanteCotizacionesDocumentModelListDAOFactory.getFactory(
                        new StringBuffer()
                        .append(docType.getImplementation()).append(".")
                        .append(COMP_TYPE_NAMES[compType])
                        .toString()
                    );
            // The factory key is the document type's implementation name and the comprobante type
            // name joined by a dot. Its product must be a
            // ComprobanteCotizacionesPWFDocumentModelListDAO, or the cast fails and init reports
            // an initialization failure.
            compPWFDAO = (ComprobanteCotizacionesPWFDocumentModelListDAO)factory.newInstance();
            compPWFDAO.setProperty("dataSource", dataSource);
            compPWFDAO.setProperty("schemaName", schemaName);
            compPWFDAO.setProperty("period", new Integer(period));
            compPWFDAO.setProperty("compType", new Character(COMP_TYPE_NAMES[compType].charAt(0)));
            // The properties are set before init, and the DAO receives the same period and
            // compType character as the parameter map.
            compPWFDAO.init();
        } catch(Exception e) {
            logger.log(Level.SEVERE, new StringBuffer().append(logID).append(">< Unexpected exception:").toString(), e);
            // Any failure in the lookup, factory, cast or DAO setup is logged and wrapped, so
            // callers only see PDFServiceException.
            throw new PDFServiceException("Initialization failed.", e);
        }
        logger.info(new StringBuffer().append(logID).append("Initialized.").toString());
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    /**
     * Only the process reference is released; the DAO and parameter map are left as they are.
     */
    public void destroy() {
        process = null;
    }

    /**
     * Returns a dummy DocumentModelList for testing purposes. This will boost
     * throughput in testing at the expense of turning this provider into a
     * mostly useless class, so use it cautiously.
     *
     * @param compType the comprobante type of the dummy documents.
     * @param nDocuments the number of documents to be contained in the list
     * (elements will be repeated to reach this number).
     * @return the dummy DocumentModelList.
     */
    private DocumentModelList getDummyDocumentModelList(final int compType, final int nDocuments) {
        return new ComprobanteCotizacionesDummyDocumentModelList(compType, nDocuments);
    }

    /**
     * Requires a successful init. It runs the producer side, and every exit path closes whatever
     * list it obtained.
     */
    public void run() {
        logger.info(new StringBuffer().append(logID).append("Running ...").toString());
        // Boolean.getBoolean reads a JVM system property, so dummy mode is on with
        // -Dcp.comprobantes.dmp.dummyMode=true and off when the property is absent.
        boolean dummyMode = Boolean.getBoolean("cp.comprobantes.dmp.dummyMode");
        DocumentModelList docModelList = null;
        try {
            if(dummyMode) {
                final int DUMMY_MAX_SIZE = 300000;
                // An unlimited sample therefore yields exactly 300000 dummy documents.
                sample = Math.min(DUMMY_MAX_SIZE, sample);
                docModelList = getDummyDocumentModelList(compType, sample);
            } else {
                // init leaves selection at one of these four codes, so one branch always assigns
                // docModelList.
                switch(selection) {
                case SELECTION_ALL:
                    docModelList = compPWFDAO.getAllDocumentModelList();
                    break;
                case SELECTION_BY_HOLDING:
                    docModelList = compPWFDAO.getDocumentModelListByHolding(holding);
                    break;
                case SELECTION_BY_EMPRESA:
                    docModelList = compPWFDAO.getDocumentModelListByEmpresa(empresa);
                    break;
                case SELECTION_BY_CONVENIO:
                    docModelList = compPWFDAO.getDocumentModelListByConvenio(empresa, convenio);
                    break;
                }
            }
            // size() is the count reported by the list and may differ from the rows next()
            // actually delivers; the sample caps it, e.g. size 500 with -sample 20 gives 20 work
            // units.
            int nWorkUnits = Math.min(docModelList.size(), sample);
            process.setWorkUnits(nWorkUnits);
            PDFRequest request;
            DocumentModel docModel;
            // The post-decrement runs before next() is checked, so the counter ends at -1 when
            // every unit was sent, and at k-1 when the list ended with k units unsent. The
            // following setWorkUnits subtracts counter+1, which is exactly the unsent units.
            // Example: 10 units but only 8 models leaves the counter at 1, and the count drops by
            // 2.
            while(nWorkUnits-- > 0 && docModelList.next()) {
                docModel = docModelList.getDocumentModel();
                request = new PDFRequest(2);
                request.setParameter(0, docModel);
                process.putProduceRequest(request);
            }
            // Signal end of requests to producer/consumers:
            // The excess workUnits will be taken by consumers in the case
            // that the process's sample size was larger than the collection:
            process.setWorkUnits(process.getWorkUnits() - nWorkUnits - 1);
            // The null request marks the end and is queued only after the work-unit count has been
            // corrected.
            process.putProduceRequest(null); // Indicate end
            logger.info(new StringBuffer().append(logID).append("Ended.").toString());
        } catch(InterruptedException e) {
            // An interruption stops queuing with a warning only, without process.abort and without
            // queuing the end marker.
            logger.warning(new StringBuffer().append(logID).append("Aborted.").toString());
        } catch(Exception e) {
            logger.log(Level.SEVERE, new StringBuffer().append(logID).append(">< Unexpected exception:").toString(), e);
            logger.severe(new StringBuffer().append(logID).append("Aborted.").toString());
            // Any other failure aborts the whole process.
            process.abort("Caught exception");
        } finally {
            if(docModelList != null) {
                try {
                    // Closing in finally releases the list's resources on every path; a close
                    // failure is ignored.
                    docModelList.close();
                } catch(IOException e) {
                }
            }
        }
    }

}
