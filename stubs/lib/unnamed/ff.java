// Stand-in (issue 15) for the type that the orphan unnamed/ItemWriter names; issues 11/12 (BurningQuestionList, MarketSwingActivityList) own this name: whoever writes the real one deletes this file.
package unnamed;

public interface ff {
}
