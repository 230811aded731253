/*
 * Runs one batch job as a three-stage pipeline: a provider puts document models into a produce
 * queue, a producer turns each into a PDF document and passes it on through a consume queue, and a
 * consumer takes them out. execute() builds the three components reflectively, initializes them in
 * provider, producer, consumer order, runs each on its own thread, waits for all three and then
 * destroys them. The components share this object for their options, the queues, progress counts
 * and abort. A null request travels down both queues to end the stream, while abort() ends the run
 * by interrupting the threads.
 */
package cl.solnoria.pdfservice;

import cl.solnoria.core.util.logging.LogManager;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One run of the PDF service: creates the provider, producer and consumer, initializes them in
 * that order, runs each on its own thread joined by two request queues (a null request ends a
 * stream), reports the progress in work units and destroys them at the end.
 */
public class PDFProcess
{

   private static Logger logger = LogManager.getLogger();

   private static final int QUEUE_CAPACITY = 32;

   /**
    * Process ids are numbered per JVM from 1 and are incremented under the class lock in the
    * constructor.
    */
   private static int lastPID;

   private int pid;
   private DocumentType documentType;
   private int docVersion;
   private String[] componentClassNames;
   private String[][] componentOptions;

   private DocumentModelProvider documentModelProvider;
   private PDFProducer pdfProducer;
   private PDFConsumer pdfConsumer;

   private RequestQueue produceQueue = new RequestQueue();
   private RequestQueue consumeQueue = new RequestQueue();
   private Thread[] threads;

   /**
    * -1 means the provider has not reported a total yet; setProcessedWorkUnits then treats the
    * total as unknown.
    */
   private int workUnits = -1;
   private int processedWorkUnits;
   /**
    * Starts at -1, and with integer division -1 / 10 is 0, so the first report comes only once
    * progress reaches the 10% step.
    */
   private int reportedPercent = -1;
   private boolean aborted;
   private String abortReason;

   public PDFProcess( String docType, int docVersion,
                      String providerClass, String[] providerOptions,
                      String producerClass, String[] producerOptions,
                      String consumerClass, String[] consumerOptions )
      throws PDFServiceException
   {
      synchronized( PDFProcess.class )
      {
         pid = ++lastPID;
      }
      // The document type is resolved here, so an unknown type fails before any component is
      // created.
      this.documentType = new DocumentType( docType );
      this.docVersion = docVersion;
      componentClassNames = new String[]{ providerClass, producerClass, consumerClass };
      componentOptions = new String[][]{ providerOptions, producerOptions, consumerOptions };
   }

   /**
    * Runs the process to its end. Returns false when it was aborted; an init failure is thrown.
    */
   public boolean execute()
      throws PDFServiceException
   {
      try
      {
         // All three are created before any init, so a bad class name fails before any component
         // has been initialized. The index selects both the class name and, through the getters,
         // the options.
         documentModelProvider = (DocumentModelProvider)newComponent( 0, DocumentModelProvider.class );
         pdfProducer = (PDFProducer)newComponent( 1, PDFProducer.class );
         pdfConsumer = (PDFConsumer)newComponent( 2, PDFConsumer.class );

         logger.info( "["+ pid +"] Initializing process (docType="+ documentType.getName() +
                      ", docVersion="+ docVersion +") ..." );
         // The order matters: the consumer's init reads the producer's parameter map, so the
         // producer has to be initialized first.
         documentModelProvider.init( this );
         pdfProducer.init( this );
         pdfConsumer.init( this );

         Runnable[] components = { documentModelProvider, pdfProducer, pdfConsumer };
         String[] names = { "provider", "producer", "consumer" };
         threads = new Thread[components.length];
         for( int i=0; i < components.length; i++ )
         {
            // Each component runs inside a Guard, so an exception escaping its run() aborts the
            // whole process instead of leaving the other threads blocked on a queue.
            threads[i] = new Thread( new Guard( components[i] ), "pdfprocess-"+ pid +"-"+ names[i] );
         }
         for( int i=0; i < threads.length; i++ )
         {
            threads[i].start();
         }
         for( int i=0; i < threads.length; i++ )
         {
            try
            {
               threads[i].join();
            }
            catch( InterruptedException e )
            {
               abort( "Interrupted" );
               // Retries the join of the same thread, so execute() still waits for every thread to
               // finish after it has aborted the others.
               i--;
            }
         }
      }
      finally
      {
         // Runs even when creation or init threw, so only the components built so far are
         // destroyed; the init exception then goes on to the caller.
         if( documentModelProvider != null ) documentModelProvider.destroy();
         if( pdfProducer != null ) pdfProducer.destroy();
         if( pdfConsumer != null ) pdfConsumer.destroy();
      }

      if( aborted )
      {
         logger.severe( "["+ pid +"] Process aborted: "+ abortReason +" ("+ processedWorkUnits +
                        " of "+ workUnits +" work units processed)." );
      }
      else
      {
         logger.info( "["+ pid +"] Process ended: "+ processedWorkUnits +
                      " work units processed." );
      }
      return !aborted;
   }

   private Object newComponent( int index, Class type )
      throws PDFServiceException
   {
      String className = componentClassNames[index];
      try
      {
         // Needs a public no-argument constructor. Any reflection failure is wrapped, while the
         // type check's own exception is rethrown unchanged by the first catch.
         Object component = Class.forName( className ).newInstance();
         if( !type.isInstance( component ) )
         {
            throw new PDFServiceException( "Class '"+ className +"' is not a "+ type.getName() +"." );
         }
         return component;
      }
      catch( PDFServiceException e )
      {
         throw e;
      }
      catch( Exception e )
      {
         throw new PDFServiceException( "Cannot create '"+ className +"': "+ e, e );
      }
   }

   public int getPID()
   {
      return pid;
   }

   public DocumentType getDocumentType()
   {
      return documentType;
   }

   public int getDocVersion()
   {
      return docVersion;
   }

   public String[] getProviderOptions()
   {
      return componentOptions[0];
   }

   public String[] getProducerOptions()
   {
      return componentOptions[1];
   }

   public String[] getConsumerOptions()
   {
      return componentOptions[2];
   }

   public DocumentModelProvider getDocumentModelProvider()
   {
      return documentModelProvider;
   }

   public PDFProducer getPDFProducer()
   {
      return pdfProducer;
   }

   public PDFConsumer getPDFConsumer()
   {
      return pdfConsumer;
   }

   public void putProduceRequest( PDFRequest request )
      throws InterruptedException
   {
      produceQueue.put( request );
   }

   public PDFRequest getProduceRequest()
      throws InterruptedException
   {
      return produceQueue.get();
   }

   public void putConsumeRequest( PDFRequest request )
      throws InterruptedException
   {
      consumeQueue.put( request );
   }

   public PDFRequest getConsumeRequest()
      throws InterruptedException
   {
      return consumeQueue.get();
   }

   public synchronized void setWorkUnits( int workUnits )
   {
      this.workUnits = workUnits;
      logger.info( "["+ pid +"] Work units: "+ workUnits );
   }

   public synchronized int getWorkUnits()
   {
      return workUnits;
   }

   /**
    * Reports the progress each time it passes another tenth of the work units.
    */
   public synchronized void setProcessedWorkUnits( int processedWorkUnits )
   {
      this.processedWorkUnits = processedWorkUnits;
      // Example: with workUnits 250, 25 processed gives 10%; 10 / 10 is 1, unlike the starting -1
      // / 10 of 0, so it logs and records 10. With no total set, percent is always 100, so only
      // the first call logs.
      int percent = workUnits > 0 ? processedWorkUnits * 100 / workUnits : 100;
      if( percent / 10 != reportedPercent / 10 )
      {
         reportedPercent = percent;
         logger.info( "["+ pid +"] Progress: "+ processedWorkUnits +"/"+ workUnits +
                      " ("+ percent +"%)" );
      }
   }

   /**
    * Marks the process aborted and interrupts its threads, so that waiting components end.
    */
   public void abort( String reason )
   {
      // Only the first call records its reason; later calls return at once, so the first cause is
      // the one logged at the end.
      synchronized( this )
      {
         if( aborted )
         {
            return;
         }
         aborted = true;
         abortReason = reason;
      }
      logger.severe( "["+ pid +"] Aborting: "+ reason );
      // threads is null when abort comes before execute() has created them. The calling thread is
      // skipped so that it does not interrupt itself.
      for( int i=0; threads != null && i < threads.length; i++ )
      {
         if( threads[i] != Thread.currentThread() )
         {
            threads[i].interrupt();
         }
      }
   }

   /**
    * Aborts the process when its component ends with an unexpected exception.
    */
   private class Guard
      implements Runnable
   {
      private Runnable component;

      Guard( Runnable component )
      {
         this.component = component;
      }

      public void run()
      {
         try
         {
            component.run();
         }
         catch( Throwable t )
         {
            logger.log( Level.SEVERE, "["+ pid +"] Unexpected exception:", t );
            abort( "Caught exception" );
         }
      }
   }

   /**
    * A bounded FIFO of requests; null is a valid element (end of stream).
    */
   private static class RequestQueue
   {
      private LinkedList list = new LinkedList();

      synchronized void put( PDFRequest request )
         throws InterruptedException
      {
         // Blocks the putting side while 32 requests are pending; the null end marker also counts
         // against this capacity.
         while( list.size() >= QUEUE_CAPACITY )
         {
            wait();
         }
         list.addLast( request );
         // notifyAll wakes waiters of both kinds, because putters and getters share this one
         // monitor.
         notifyAll();
      }

      synchronized PDFRequest get()
         throws InterruptedException
      {
         while( list.isEmpty() )
         {
            wait();
         }
         // Notifying before the removal is harmless, since no waiter can run until this
         // synchronized method returns.
         notifyAll();
         return (PDFRequest)list.removeFirst();
      }
   }

}
