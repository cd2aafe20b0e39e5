import com.solvibex.api.SolvibexSimpleAPI;
import com.solvibex.api.SolvibexSortSequence;

/**
 * Sorts a comma-separated text file by its second field descending, then its first ascending.
 * Run: java -cp target/classes -Djava.library.path=target examples/SortExample.java INPUT OUTPUT
 */
public class SortExample
{
	public static void main(String[] args) throws Exception
	{
		SolvibexSimpleAPI api = new SolvibexSimpleAPI();
		api.setInput(args[0]);
		api.setOutput(args[1]);
		// Keys apply in the order added: field 2 descending is the primary key, and field 1
		// ascending only breaks ties.
		api.addSortFieldNumber(2, SolvibexSortSequence.Descending);
		api.addSortFieldNumber(1);
		api.Sort();
		System.out.println(api.getControl());
		System.out.println("Records in: " + api.stats.getRecordsIn() + ", out: " + api.stats.getRecordsOut());
		api.dispose();
	}
}
