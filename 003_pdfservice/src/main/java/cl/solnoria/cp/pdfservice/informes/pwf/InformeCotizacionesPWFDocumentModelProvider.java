/*
 * Turns the provider's command-line options into a report period or issue date, an info type, a
 * data source, a schema, a sample limit and at most one record selection. It then builds a DAO
 * through a factory and configures it. init must run first, because it fills the fields, the DAO
 * and the parameter map that run reads. run checks whether the consumer's publisher belongs to an
 * ODCM publisher class and tells the DAO. It then fetches a document model list, or a dummy one
 * when a system property is set, and queues one PDF request per non-null model, ending with a null
 * request.
 */
package cl.solnoria.cp.pdfservice.informes.pwf;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.XClass;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.informes.Constants;
import cl.solnoria.cp.pdfservice.informes.dao.InformeCotizacionesDocumentModelListDAOFactory;
import cl.solnoria.cp.pdfservice.informes.dao.InformeCotizacionesDummyDocumentModelList;
import cl.solnoria.cp.pdfservice.informes.pwf.dao.InformeCotizacionesPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.pdf.publishers.Publisher;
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

public class InformeCotizacionesPWFDocumentModelProvider implements DocumentModelProvider, Constants {

    private static Logger logger = LogManager.getLogger();

    /**
     * The leading "!" selects the properties-resource form that usage lists, as opposed to "@" for
     * a properties file or a bare JNDI name.
     */
    public static String DEFAULT_DATA_SOURCE_NAME          = "!/etc/cp/informes/pwf.properties";
    public static String DEFAULT_SCHEMA_NAME               = "PWDTAD";
    public static int    DEFAULT_INFO_TYPE                 = INFO_R;

    /**
     * Always throws, so the String result is never returned; callers write usage() as a statement
     * and rely on the throw to stop before reading an option argument that is not there.
     */
    private String usage() throws PDFServiceException {
        String usage = "\nInvalid syntax for provider. Usage:\n" +
                       "    -provider {   -periodo      <yyyymm> | -fechaEmision <yyyymmdd> }\n" +
                       "              [   -tipo       { R | G } ]\n" +
                       "              [   -dataSource { @<properties_file> | !<properties_resource> | <jndiName> } ]\n" +
                       "              [   -schema       <schema> ]\n"   +
                       "              [   -sample       <sample> ]\n\n" +
                       "              [   -holding      <holding>\n" +
                       "                | -empresa      <rutEmpresa>\n" +
                       "                | -convenio     <rutEmpresa> <convenio>\n" +
                       "                | -trabajador   <rutTrabajador> [<rutEmpresa>] ]\n" +
                       "\nDefaults:\n" +
                       "    tipo:         " + INFO_TYPE_NAMES[DEFAULT_INFO_TYPE] + "\n" +
                       "    dataSource:   " + DEFAULT_DATA_SOURCE_NAME + "\n" +
                       "    schema:       " + DEFAULT_SCHEMA_NAME + "\n" +
                       "    sample:       unlimited\n" +
                       "    selection:    all\n";
        throw new PDFServiceException(usage);
    }

    /**
     * Set by init and cleared by destroy; run dereferences it, so run is valid only between the
     * two.
     */
    private PDFProcess      process;
    private Map             parameterMap;

    private int             infoType                  = DEFAULT_INFO_TYPE;
    /**
     * Both are held as plain ints (yyyymm and yyyymmdd) with 0 meaning not given; after init
     * exactly one of them is non-zero.
     */
    private int             period                    = 0;
    private int             dateIssued                = 0;
    private String          dataSourceName            = DEFAULT_DATA_SOURCE_NAME;
    private String          schemaName                = DEFAULT_SCHEMA_NAME;
    /**
     * Integer.MAX_VALUE stands for unlimited; run takes the smaller of this and the list size as
     * the number of work units.
     */
    private int             sample                    = Integer.MAX_VALUE;
    // 0 = all, 1 = empresa, 2 = convenio, 3 = holding, 4 = trabajador
    private int             selection                 = SELECTION_ALL;


    /**
     * Arguments for the chosen selection; empresa is shared by the empresa, convenio and
     * trabajador selections and stays 0 for a trabajador given without a rutEmpresa.
     */
    private int             empresa;
    private int             convenio;
    private int             holding;
    private int             trabajador;

    private InformeCotizacionesPWFDocumentModelListDAO infoPWFDAO;

    /**
     * A "[pid] " prefix so that log lines of concurrent processes can be told apart.
     */
    private String          logID;


    public void init(PDFProcess process) throws PDFServiceException {
        logID = "[" + process.getPID() + "] ";
        logger.info(logID + "Initializing ...");
        this.process = process;

        DocumentType docType = process.getDocumentType();
        String[] options = process.getProviderOptions();
        // Each option consumes its own arguments by advancing i with ++i, so the loop's i++ then
        // lands on the next flag.
        for (int i=0; i < options.length; i++) {
            if (options[i].equals("-sample")) {
                if (i+1 == options.length) usage();
                try {
                    sample = Integer.parseInt(options[++i]);
                } catch (NumberFormatException e) {
                    usage();
                }
            } else if (options[i].equals("-schema")) {
                if (i+1 == options.length) usage();
                schemaName = options[++i];
            } else if (options[i].equals("-tipo")) {
                if (i+1 == options.length) usage();
                String sInfoType = options[++i];
                boolean found = false;
                // Matching uses String.equals, so type names are case-sensitive; the index of the
                // match becomes infoType.
                for (int it=0; it < INFO_TYPE_NAMES.length; it++) {
                    if (INFO_TYPE_NAMES[it].equals(sInfoType)) {
                       infoType = it;
                       found = true;
                       break;
                    }
                }
                if (!found) usage();
            } else if (options[i].equals("-periodo")) {
                // Rejects -periodo when -fechaEmision came first; the line after the loop catches
                // the case where neither was given.
                if (i+1 == options.length || dateIssued != 0) usage();
                try {
                    // Appending "01" turns yyyymm into a full yyyymmdd for AbsoluteDate to check;
                    // catching IllegalArgumentException also covers the NumberFormatException from
                    // parseInt, which is a subclass.
                    String sPeriod = options[++i];
                    // validates the period as a date
                    new AbsoluteDate(sPeriod + "01", 3);
                    period = Integer.parseInt(sPeriod);
                }
                catch (IllegalArgumentException e) { usage(); }
            } else if (options[i].equals("-fechaEmision")) {
                if (i+1 == options.length || period != 0) usage();
                try {
                    String sDateIssued = options[++i];
                    new AbsoluteDate(sDateIssued, 3);
                    dateIssued = Integer.parseInt(sDateIssued);
                }
                catch (IllegalArgumentException e) { usage(); }
            } else if (options[i].equals("-dataSource")) {
                if (i+1 == options.length) usage();
                dataSourceName = options[++i];
            } else if (options[i].equals("-holding")) {
                // Only one selection flag is allowed, since a second one finds selection already
                // changed from SELECTION_ALL and throws.
                if (selection != SELECTION_ALL || i+1 == options.length) usage();
                try {
                    holding = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_HOLDING;
                } catch (NumberFormatException e) {
                    usage();
                }
            } else if (options[i].equals("-empresa")) {
                if (selection != SELECTION_ALL || i+1 == options.length) usage();
                try {
                    empresa = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_EMPRESA;
                } catch (NumberFormatException e) {
                    usage();
                }
            } else if (options[i].equals("-convenio")) {
                // -convenio needs two following arguments, hence the i+2 check instead of i+1.
                if (selection != SELECTION_ALL || i+2 >= options.length) usage();
                try {
                    empresa = Integer.parseInt(options[++i]);
                    convenio = Integer.parseInt(options[++i]);
                    selection = SELECTION_BY_CONVENIO;
                } catch (NumberFormatException e) {
                    usage();
                }
            } else if (options[i].equals("-trabajador")) {
                if (selection != SELECTION_ALL || i+1 == options.length) usage();
                try {
                    trabajador = Integer.parseInt(options[++i]);
                    // The optional rutEmpresa is taken only when the next token exists and does
                    // not start with "-"; otherwise it is treated as the next flag.
                    if (i+1 < options.length && !options[i+1].startsWith("-")) {
                        empresa = Integer.parseInt(options[++i]);
                    }
                    selection = SELECTION_BY_TRABAJADOR;
                } catch (NumberFormatException e) {
                    usage();
                }
            } else {
                // Any unrecognised token, including a stray value, ends parsing with the usage
                // message.
                usage();
            }
        }
        // exactly one of -periodo / -fechaEmision is required
        if (period!=0 && dateIssued != 0 || period == 0 && dateIssued == 0) usage();

        Class docModelClass = docType.getDocumentModelClass();
        logger.info(logID + "Options:");
        logger.info(logID + "    docModelClass  = " + docModelClass.getName());
        logger.info(logID + "    tipo           = " + INFO_TYPE_NAMES[infoType]);

        if ( period != 0 )
            logger.info(logID + "    periodo        = " + period);
        else
            logger.info(logID + "    fechaEmision   = " + dateIssued);

        logger.info(logID + "    dataSourceName = " + dataSourceName);
        logger.info(logID + "    schemaName     = " + schemaName);
        if (sample == Integer.MAX_VALUE) {
            logger.info(logID + "    sample         = unlimited");
        } else {
            logger.info(logID + "    sample         = " + sample);
        }

        // without a period, use the month before the issue date
        int _period = period;
        if ( _period == 0 ){
            AbsoluteDate aDate = new AbsoluteDate( String.valueOf(dateIssued), 3);
            aDate = aDate.addMonths(-1);
            _period = aDate.getPeriod();
        }



        // The base text comes from selectionName indexed by the selection code; the branches below
        // append the selection arguments for the log line.
        String selectionSpec = selectionName[selection];

        // Map returned by getParameterMap; it carries the derived _period, while the DAO below
        // receives the raw period and dateIssued.
        parameterMap = new HashMap();

        parameterMap.put("batchMode", new Boolean(true));
        parameterMap.put("period", new Integer(_period));
        // The info type is passed as the first character of its name, e.g. the R or G that usage
        // lists.
        parameterMap.put("infoType", new Character(INFO_TYPE_NAMES[infoType].charAt(0)));

        parameterMap.put("selection", new Integer(selection));
        if (selection == SELECTION_BY_HOLDING) {
            // SELECTION_ALL adds no selection_args; for trabajador the array is always
            // {trabajador, empresa}, with empresa 0 when no rutEmpresa was given.
            parameterMap.put("selection_args", new int[] { holding });
            selectionSpec += " ["+holding+"]";
        } else if (selection == SELECTION_BY_EMPRESA) {
            parameterMap.put("selection_args", new int[] { empresa });
            selectionSpec += " ["+empresa+"]";
        } else if (selection == SELECTION_BY_CONVENIO) {
            parameterMap.put("selection_args", new int[] { empresa, convenio });
            selectionSpec += " ["+empresa+" "+convenio+"]";
        } else if (selection == SELECTION_BY_TRABAJADOR) {
            parameterMap.put("selection_args", new int[] { trabajador, empresa });
            if (empresa != 0)
                selectionSpec += " ["+trabajador+" "+empresa+"]";
            else
                selectionSpec += " ["+trabajador+"]";
        }
        logger.info(logID + "    selection      = " + selectionSpec);

        try {

            // Any failure from here on, including a factory result that is not the PWF DAO type,
            // is logged and rethrown as an initialization PDFServiceException.
            DataSource dataSource = JDBCUtils.getDataSource(dataSourceName);

            // The factory key joins the document type's implementation name and the info type name
            // with a dot.
            InformeCotizacionesDocumentModelListDAOFactory factory = InformeCotizacionesDocumentModelListDAOFactory.getFactory(
                 docType.getImplementation() + "." + INFO_TYPE_NAMES[infoType]);
            infoPWFDAO = (InformeCotizacionesPWFDocumentModelListDAO) factory.newInstance();

            // All properties are set before init(), which is called once they are in place.
            infoPWFDAO.setProperty("dataSource", dataSource);
            infoPWFDAO.setProperty("schemaName", schemaName);
            infoPWFDAO.setProperty("period", new Integer(period));
            infoPWFDAO.setProperty("dateIssued", new Integer(dateIssued));
            infoPWFDAO.setProperty("infoType", new Character(INFO_TYPE_NAMES[infoType].charAt(0)));

            infoPWFDAO.init();

        } catch (Exception e) {
            logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
            throw new PDFServiceException("Initialization failed.", e);
        }
        logger.info(logID + "Initialized.");

    }

    /**
     * Null until init has run.
     */
    public Map getParameterMap() {
        return parameterMap;
    }

    public void run() {
        logger.info(logID + "Running ...");

        // This local map belongs to the consumer, not the provider, and shadows the field of the
        // same name.
        Map parameterMap = process.getPDFConsumer().getParameterMap();
        Publisher publisher = (Publisher)parameterMap.get("publisher");

        boolean fixODCM = false;
        if (publisher != null) {
            Class publisherClass = publisher.getType();
            try {
                // The ODCM publisher class is looked up once and kept in a static field shared by
                // all instances; a failed load becomes NoClassDefFoundError so the catch below,
                // meant for the subclass check, does not swallow it.
                Class c = cachedOdcmPublisherClass;
                if (c == null) {
                    try {
                        c = Class.forName("cl.solnoria.pdf.publishers.implementations.odcm.ODCMPDFPublisher");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    cachedOdcmPublisherClass = c;
                }

                XClass publisherXClass = new XClass(c);
                // fixODCM becomes true only if this call returns without throwing
                // ClassNotFoundException.
                publisherXClass.getSubClass(publisherClass.getName(), true);

                fixODCM = true;



            } catch (ClassNotFoundException e) {         // publisher is not an ODCM publisher
            }
        }

        if (fixODCM) {
            logger.warning(logID + "Fix to ODCM will be applied.");
        }
        // The DAO is told the flag on every run, true or false, before any list is fetched.
        infoPWFDAO.setFixODCM(fixODCM);

        // Boolean.getBoolean reads a system property and is true only when its value is "true",
        // ignoring case.
        boolean dummyMode = Boolean.getBoolean("cp.informes.dmp.dummyMode");

        DocumentModelList docModelList = null;
        try {
            if (dummyMode) {
                logger.info(logID + "Dummy mode activated ...");
                // Dummy mode caps the sample at 300 and overwrites the field: an unlimited sample
                // becomes 300, while a sample of 50 stays 50.
                int DUMMY_MAX_SIZE = 300;
                sample = Math.min(DUMMY_MAX_SIZE, sample);
                docModelList  = getDummyDocumentModelList(infoType, sample);
            } else {
                // Each selection code maps to one DAO query; for trabajador, empresa may be 0 when
                // none was given.
                switch (selection) {
                    case SELECTION_ALL:     docModelList = infoPWFDAO.getAllDocumentModelList();
                                break;
                    case SELECTION_BY_EMPRESA:     docModelList = infoPWFDAO.getDocumentModelListByEmpresa(empresa);
                                break;
                    case SELECTION_BY_CONVENIO:     docModelList = infoPWFDAO.getDocumentModelListByConvenio(empresa,convenio);
                                break;
                    case SELECTION_BY_HOLDING:     docModelList = infoPWFDAO.getDocumentModelListByHolding(holding);
                                break;
                    case SELECTION_BY_TRABAJADOR:     docModelList = infoPWFDAO.getDocumentModelListByTrabajador(trabajador, empresa);
                                break;
                }
            }

            // E.g. a list of 1000 models with -sample 100 yields 100 work units.
            int nWorkUnits = Math.min(docModelList.size(), sample);
            process.setWorkUnits(nWorkUnits);

            // The post-decrement keeps nWorkUnits as the remaining budget; the loop ends when the
            // budget is spent or the list runs out.
            while (nWorkUnits-- > 0 && docModelList.next()) {
                DocumentModel docModel = docModelList.getDocumentModel();
                // A discarded document is not requested and takes no work unit.
                if (docModel == null) {
                    nWorkUnits++;
                    continue;
                }
                // The model goes into slot 0 of a two-slot request; slot 1 is left unset here.
                PDFRequest request = new PDFRequest(2);
                request.setParameter(0, docModel);
                process.putProduceRequest(request);
            }
            // The loop's final test decrements once more, so the extra 1 corrects for it. With 3
            // units and only 2 models, nWorkUnits ends at 0, giving 3-0-1 = 2. With 3 units and 3
            // models, the last test leaves -1 and skips next(), giving 3+1-1 = 3.
            process.setWorkUnits((process.getWorkUnits() - nWorkUnits) - 1);
            // A null request is queued after the last real one, even when no request was queued at
            // all.
            process.putProduceRequest(null);
            logger.info(logID + "Ended.");
        } catch (InterruptedException e) {
            logger.warning(logID + "Aborted.");
        } catch (Exception e) {
            logger.log(Level.SEVERE, logID + ">< Unexpected exception:", e);
            logger.severe(logID + "Aborted.");
            process.abort("Caught exception");
        } finally {
            // The list is null only if fetching it failed; a close error is ignored so it cannot
            // hide the earlier outcome.
            try { if (docModelList != null) docModelList.close(); } catch (IOException e) {}
        }
    }

    /**
     * Builds a list of nDocuments placeholder models for the given info type, used instead of the
     * DAO when dummy mode is on.
     */
    private DocumentModelList getDummyDocumentModelList(int infoType, int nDocuments) {
        return new InformeCotizacionesDummyDocumentModelList(infoType, nDocuments);
    }

    /**
     * Only the process reference is released; the DAO and parameter map stay referenced.
     */
    public void destroy() {
        process = null;
    }

    static Class cachedOdcmPublisherClass;

}
